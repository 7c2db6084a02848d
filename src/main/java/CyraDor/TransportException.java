package CyraDor;

/**
 * Unchecked error of the transport layer, with a numeric code (0 when none is given).
 */
public class TransportException extends RuntimeException
{
	private int code;

	public TransportException(String message)
	{
		// Leaves code at its default 0, the value meaning no code was given.
		super(message);
	}

	public TransportException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
