package CyraDor;

/**
 * The parts of a date DATEPART can return; NONE stands for an unknown part name.
 */
public enum DatePart
{
	/**
	 * NONE comes first, so its ordinal is 0.
	 */
	NONE, YEAR, QUARTER, MONTH, DAY_OF_YEAR, DAY, WEEK, WEEKDAY, HOUR, MINUTE, SECOND, MILLISECOND,
	MICROSECOND, NANOSECOND, TZ_OFFSET, ISO_WEEK, ISO_DAY_OF_WEEK, ISO_YEAR
}
