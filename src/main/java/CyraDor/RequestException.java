package CyraDor;

/**
 * A request that could not be sent or answered, such as a refused connection.
 */
public class RequestException extends DataException
{
	public RequestException(String message)
	{
		// The first DataException argument is left empty; only the message is given.
		super("", message);
	}
}
