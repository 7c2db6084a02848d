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
		// seen ends the walk when the cause chain loops back on itself.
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

	/**
	 * Returns dflt when s is null.
	 */
	public static String defaultIfNull(String s, String dflt)
	{
		return s == null ? dflt : s;
	}

	/**
	 * Compares ignoring case; two nulls are equal.
	 */
	public static boolean equalsIgnoreCase(String a, String b)
	{
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/**
	 * Compares case-sensitively; two nulls are equal.
	 */
	public static boolean isEqual(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	public static boolean endsWith(String s, String suffix, boolean ignoreCase)
	{
		// A suffix longer than s gives a negative offset, which regionMatches answers with false.
		return s != null && s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
	}

	/**
	 * Splits s at every separator; null for null input.
	 */
	public static String[] split(String s, String separator)
	{
		// Quoting makes separator literal text, and limit -1 keeps trailing empty fields: "a,,b,"
		// gives four parts.
		return s == null ? null : s.split(java.util.regex.Pattern.quote(separator), -1);
	}

	/**
	 * Returns the strings trimmed of surrounding white space, leaving out the empty ones.
	 */
	public static String[] trimAll(String[] values)
	{
		java.util.List<String> trimmed = new java.util.ArrayList<String>();
		// An array of only blank strings gives an empty array.
		for (String value : values)
			if (value.trim().length() > 0)
				trimmed.add(value.trim());
		return trimmed.toArray(new String[trimmed.size()]);
	}

	/**
	 * Reads "true" or "false", ignoring case; anything else gives dflt.
	 */
	public static boolean toBoolean(String s, boolean dflt)
	{
		if ("true".equalsIgnoreCase(s))
			return true;
		if ("false".equalsIgnoreCase(s))
			return false;
		return dflt;
	}

	/**
	 * Reads a decimal integer; null or anything else gives dflt.
	 */
	public static int parseInt(String s, int dflt)
	{
		try
		{
			// Null makes trim throw, caught like a format error, so both give dflt; " 12" reads as
			// 12.
			return Integer.parseInt(s.trim());
		}
		catch (RuntimeException e)
		{
			return dflt;
		}
	}

	public static String intToString(int value)
	{
		return Integer.toString(value);
	}

	/**
	 * True for a decimal number such as "12", "-3" or "4.50".
	 */
	public static boolean isNumeric(String s)
	{
		// A leading or trailing dot passes (".5", "4."), but exponents and surrounding white space
		// do not.
		return s != null && s.matches("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)");
	}

	/**
	 * True when s names an existing file rather than holding a value itself.
	 */
	public static boolean isFileName(String s)
	{
		return new java.io.File(s).isFile();
	}

	public static String base64Encode(byte[] data)
	{
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Waits the given time on the monitor; an interrupt ends the wait early and stays set.
	 */
	public static void sleep(Object monitor, int millis)
	{
		synchronized (monitor)
		{
			try
			{
				// wait releases the monitor while waiting and a notify on it ends the wait early;
				// 0 ms waits until notified.
				monitor.wait(millis);
			}
			catch (InterruptedException e)
			{
				// Restores the interrupt flag that throwing InterruptedException cleared, so
				// callers still see it.
				Thread.currentThread().interrupt();
			}
		}
	}
}
