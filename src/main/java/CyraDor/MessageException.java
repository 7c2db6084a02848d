package CyraDor;

/**
 * Message exception.
 */
public class MessageException extends ApplicationException
{
	/**
	 * Initializes a new instance.
	 */
	public MessageException()
	{
	}

	/**
	 * Initializes a new instance.
	 */
	public MessageException(String msg)
	{
		// The message is handed to ApplicationException unchanged.
		super(msg);
	}
}
