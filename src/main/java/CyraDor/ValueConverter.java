package CyraDor;

/**
 * Converts function arguments to the types the scalar functions work on.
 */
public class ValueConverter
{
	/**
	 * Returns dflt for null, the value of a number, or the number in the text.
	 */
	public double toDouble(Object value, double dflt)
	{
		if (value == null)
			return dflt;
		if (value instanceof Number)
			return ((Number)value).doubleValue();
		// Text that is not a number throws NumberFormatException; " 2.5 " reads as 2.5.
		return Double.parseDouble(value.toString().trim());
	}

	/**
	 * Returns dflt for null, otherwise the value as text.
	 */
	public String asString(Object value, String dflt)
	{
		// Only null takes dflt; empty text is returned as it is.
		return value == null ? dflt : value.toString();
	}

	/**
	 * Returns dflt for null, a date as it is, and the date read from any other value's text; text
	 * that is not a date throws.
	 */
	public DateValue asDate(Object value, DateValue dflt)
	{
		if (value == null)
			return dflt;
		if (value instanceof DateValue)
			return (DateValue)value;
		return DateValue.parse(value.toString(), false, false);
	}
}
