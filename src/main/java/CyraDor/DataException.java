package CyraDor;

/**
 * Checked error of the data-access layer; carries an error code beside the message.
 */
public class DataException extends Exception
{
	private String code;

	/**
	 * Leaves code and message null.
	 */
	public DataException()
	{
	}

	public DataException(String code, String message)
	{
		super(message);
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}
}
