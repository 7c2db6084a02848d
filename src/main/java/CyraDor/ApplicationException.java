/*
 * Declares a checked exception that can be raised with or without message text.
 */
package CyraDor;

/**
 * Checked application error.
 */
public class ApplicationException extends Exception
{
	public ApplicationException()
	{
	}

	public ApplicationException(String msg)
	{
		super(msg);
	}
}
