package CyraDor;

/**
 * Why an engine error happened; one subclass per kind.
 */
public abstract class ErrorReason
{
	/**
	 * A time-out; its error number and state are -1 until set.
	 */
	public static class Timeout extends ErrorReason
	{
		/**
		 * -1 means unset, as in ErrorContext.
		 */
		public int errorNumber = -1;
		public int state = -1;
		public ErrorContext context;
	}

	public static class Connection extends ErrorReason
	{
	}

	public static class Authentication extends ErrorReason
	{
	}

	public static class Lock extends ErrorReason
	{
	}

	public static class Syntax extends ErrorReason
	{
	}
}
