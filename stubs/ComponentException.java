package CyraDor;

/**
 * Stand-in for the checked error of the embedded messaging components (AS4 and relay), with a
 * numeric code. AS4MessageClient's {@code ima} is this class.
 */
public class ComponentException extends Exception
{
	private final int code;

	public ComponentException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
