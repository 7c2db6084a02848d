package CyraDor;

/**
 * Receives each row read from a response, as the current row of the command.
 */
public interface ResponseRowHandler
{
	/**
	 * The row is read from the command rather than passed as an argument.
	 */
	void handleRow(Command command) throws DataException;
}
