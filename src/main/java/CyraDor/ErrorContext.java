package CyraDor;

/**
 * State and error number to attach to a time-out error; -1 means unset.
 */
public class ErrorContext
{
	private int errorNumber;
	private int state;

	public ErrorContext(int errorNumber, int state)
	{
		this.errorNumber = errorNumber;
		this.state = state;
	}

	public int getErrorNumber()
	{
		return errorNumber;
	}

	public int getState()
	{
		return state;
	}

	/**
	 * Copies the values that are set onto the exception.
	 */
	public void applyTo(QueryTimeoutException error)
	{
		// -1 leaves the exception's own value untouched.
		if (state != -1)
			error.setState(state);
		if (errorNumber != -1)
			error.setErrorNumber(errorNumber);
	}
}
