package CyraDor;

/**
 * Formats dates with one SimpleDateFormat pattern.
 */
public class DateFormatter
{
	private String pattern;

	public DateFormatter(String pattern)
	{
		this.pattern = pattern;
	}

	public String format(DateValue value)
	{
		// DateValue.format builds a new SimpleDateFormat on every call, so no formatter state is
		// kept between calls.
		return value.format(pattern);
	}
}
