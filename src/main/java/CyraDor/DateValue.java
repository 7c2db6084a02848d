package CyraDor;

import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;
import java.time.temporal.IsoFields;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalQueries;
import java.util.Date;

/**
 * A date and time of day in the local time zone, down to the nanosecond.
 */
public class DateValue
{
	/**
	 * Date text: yyyy-MM-dd or MM/dd/yyyy, optionally followed ('T' or a space between) by
	 * HH:mm, HH:mm:ss or HH:mm:ss with up to nine fraction digits.
	 */
	private static final DateTimeFormatter TEXT = new DateTimeFormatterBuilder()
			.appendPattern("[uuuu-MM-dd][MM/dd/uuuu]")
			.optionalStart().appendPattern("['T'][' ']HH:mm[:ss]")
			.optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd()
			.optionalEnd()
			.toFormatter().withResolverStyle(ResolverStyle.STRICT);

	private LocalDateTime value;

	/**
	 * Creates the current date and time.
	 */
	public DateValue()
	{
		// Uses the system clock and the default time zone.
		this(LocalDateTime.now());
	}

	/**
	 * Creates the given date and time; month is 1 to 12.
	 */
	public DateValue(int year, int month, int day, int hour, int minute, int second)
	{
		// Values out of range, such as month 13 or day 31 of a 30-day month, throw a
		// DateTimeException.
		this(LocalDateTime.of(year, month, day, hour, minute, second));
	}

	private DateValue(LocalDateTime value)
	{
		this.value = value;
	}

	public static DateValue now()
	{
		return new DateValue();
	}

	/**
	 * Reads date text (see {@link #TEXT}); text that is not a date throws a DateTimeException.
	 *
	 * @param requireTime when set, text without a time of day is refused
	 * @param dateOnly when set, the time of day is dropped (the value is at midnight)
	 */
	public static DateValue parse(String text, boolean requireTime, boolean dateOnly)
	{
		TemporalAccessor parsed = TEXT.parse(text.trim());
		LocalTime time = parsed.query(TemporalQueries.localTime());
		// Checked before dateOnly, so with both flags set, text without a time is still refused.
		if (time == null && requireTime)
			throw new DateTimeException("Text '" + text + "' has no time of day");
		if (time == null || dateOnly)
			time = LocalTime.MIDNIGHT;
		// The parsed offset of the day is dropped; "10:30" with dateOnly gives midnight.
		return new DateValue(LocalDateTime.of(LocalDate.from(parsed), time));
	}

	/**
	 * Formats with a SimpleDateFormat pattern.
	 */
	public String format(String pattern)
	{
		// Formats in the default time zone, through toDate.
		return new SimpleDateFormat(pattern).format(toDate());
	}

	/**
	 * Moves this value by years (in place).
	 */
	public void addYears(int years)
	{
		// plusYears clamps an invalid day to the month's last, so February 29 plus one year gives
		// February 28.
		value = value.plusYears(years);
	}

	public int getYear()
	{
		return value.getYear();
	}

	/**
	 * Returns the month, 1 to 12.
	 */
	public int getMonth()
	{
		return value.getMonthValue();
	}

	public int getDay()
	{
		return value.getDayOfMonth();
	}

	public int getDayOfYear()
	{
		return value.getDayOfYear();
	}

	/**
	 * Returns the day of the week, 0 = Sunday to 6 = Saturday.
	 */
	public int getDayOfWeek()
	{
		// java.time counts Monday 1 to Sunday 7; % 7 turns Sunday into 0 and leaves Saturday at 6.
		return value.getDayOfWeek().getValue() % 7;
	}

	public int getHour()
	{
		return value.getHour();
	}

	public int getMinute()
	{
		return value.getMinute();
	}

	public int getSecond()
	{
		return value.getSecond();
	}

	public int getMillisecond()
	{
		// Truncates: 123456789 nanoseconds give 123.
		return value.getNano() / 1000000;
	}

	/**
	 * Returns the nanoseconds within the second.
	 */
	public int getNanosecond()
	{
		return value.getNano();
	}

	public int getIsoWeek()
	{
		// The ISO week can belong to the next or previous year; pair it with getIsoYear.
		return value.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
	}

	/**
	 * Returns the ISO day of the week, 1 = Monday to 7 = Sunday.
	 */
	public int getIsoDayOfWeek()
	{
		return value.getDayOfWeek().getValue();
	}

	/**
	 * Returns the year the ISO week belongs to.
	 */
	public int getIsoYear()
	{
		return value.get(IsoFields.WEEK_BASED_YEAR);
	}

	public Date toDate()
	{
		// A local time skipped by a daylight-saving change moves forward by the length of the gap.
		return Date.from(value.atZone(ZoneId.systemDefault()).toInstant());
	}

	@Override
	public String toString()
	{
		return value.toString();
	}
}
