package CyraDor;

/**
 * A query that timed out; its error number and state are -1 until set.
 */
public class QueryTimeoutException extends DataException
{
	/**
	 * -1 means not set, so a value deliberately set to -1 cannot be told apart from an unset one.
	 */
	private int errorNumber = -1;
	private int state = -1;

	public int getErrorNumber()
	{
		return errorNumber;
	}

	public void setErrorNumber(int errorNumber)
	{
		this.errorNumber = errorNumber;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}
}
