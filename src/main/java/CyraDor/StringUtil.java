package CyraDor;

/**
 * Static helpers for text, numbers and exceptions.
 */
public class StringUtil
{
	public static boolean isNullOrEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	/**
	 * Returns dflt when s is null or empty.
	 */
	public static String defaultIfEmpty(String s, String dflt)
	{
		return isNullOrEmpty(s) ? dflt : s;
	}

	/**
	 * Returns the message of t, or null for a null throwable.
	 */
	public static String getMessage(Throwable t)
	{
		return t == null ? null : t.getMessage();
	}

	/**
	 * Returns the first throwable of the cause chain of t, t itself included, that is an instance
	 * of kind, or null.
	 */
	public static Throwable findCause(Throwable t, Class kind)
	{
		java.util.Set<Throwable> seen = new java.util.HashSet<Throwable>();
		while (t != null && seen.add(t))
		{
			if (kind.isInstance(t))
				return t;
			t = t.getCause();
		}
		return null;
	}

	/**
	 * Returns the characters of s from begin up to, not including, end.
	 */
	public static String substring(String s, int begin, int end)
	{
		return s.substring(begin, end);
	}

	/**
	 * Parses a decimal number, ignoring surrounding white space.
	 */
	public static long parseLong(String s)
	{
		return Long.parseLong(s.trim());
	}
}
