package CyraDor;

/**
 * Runs a statement for the host, one call per page of results.
 */
public interface RequestProcessor
{
	/**
	 * Called again for each further page of the same statement's results.
	 */
	void process(Connector connection, RequestSpec spec, ProcessingSession session) throws DataException;
}
