package CyraDor;

/**
 * Unchecked error of the core classes, with a numeric code.
 */
public class CoreException extends RuntimeException
{
	private int code;

	public CoreException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
