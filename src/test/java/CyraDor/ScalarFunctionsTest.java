/*
 * Calls scalar functions directly with a fresh EvaluationContext and checks results, null handling
 * and error messages, plus the last-year and last-N-years date ranges. Most functions return null
 * when their date or numeric argument is null, and argument problems surface as EngineException
 * messages. DATEPART is checked for every part name and alias, and for its optional datefirst
 * argument.
 */
package CyraDor;

import static org.junit.jupiter.api.Assertions.*;

import java.time.DateTimeException;
import java.time.Year;

import org.junit.jupiter.api.Test;

class ScalarFunctionsTest
{
	/**
	 * Each call gets its own context, so no state carries over between calls.
	 */
	static Object call(ScalarFunction f, Object... args) throws Exception
	{
		return f.evaluate(new EvaluationContext(), args);
	}

	static String error(ScalarFunction f, Object... args)
	{
		// Returns only the message, so tests can compare the exact text.
		return assertThrows(EngineException.class, () -> call(f, args)).getMessage();
	}

	@Test
	void atan2() throws Exception
	{
		// String arguments are converted to numbers, so "-2" works as -2.
		assertEquals(Math.atan2(1, -2), call(new Atan2Function(), 1, "-2"));
		assertEquals(Math.atan2(3.5, 0.5), call(new Atn2Function(), 3.5, 0.5));
		assertNull(call(new Atan2Function(), null, 1));
		assertNull(call(new Atn2Function(), 1, null));
		// A one-argument call fails, and the message names the function ATN2.
		assertEquals("ATN2 takes 2 to 2 arguments.", error(new Atan2Function(), 1));
	}

	@Test
	void day() throws Exception
	{
		// 03/05/2024 is read month first, so the day is 5.
		assertEquals(5, call(new DayFunction(), "03/05/2024"));
		assertEquals(28, call(new DayFunction(), new DateValue(2023, 2, 28, 10, 0, 0)));
		assertNull(call(new DayFunction(), (Object)null));
		assertThrows(DateTimeException.class, () -> call(new DayFunction(), "not a date"));
	}

	@Test
	void dayOfYear() throws Exception
	{
		// 2024 is a leap year, so 31 + 29 + 5 = 65; in 2023 the same date gives 31 + 28 + 5 = 64.
		assertEquals(65, call(new DayOfYearFunction(), "2024-03-05T10:20:30"));
		assertEquals(64, call(new DayOfYearFunction(), new DateValue(2023, 3, 5, 0, 0, 0)));
		assertNull(call(new DayOfYearFunction(), (Object)null));
	}

	@Test
	void dayName() throws Exception
	{
		String[] names = { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };
		for (int i = 0; i < 7; i++)
			assertEquals(names[i], call(new DayNameFunction(), "2024-03-" + (11 + i)));
		assertEquals("Sunday", call(new DayNameFunction(), new DateValue(2024, 3, 17, 0, 0, 0)));
		// An empty string gives null, as null does, rather than an error.
		assertNull(call(new DayNameFunction(), ""));
		assertNull(call(new DayNameFunction(), (Object)null));
	}

	@Test
	void datePart() throws Exception
	{
		assertEquals(2024, call(new DatePartFunction(), "year", "2024-05-19"));
	}

	@Test
	void lastYear()
	{
		int year = Year.now().getValue();
		LastYearRange range = new LastYearRange(new QueryContext("Employees"));
		// The range runs from 1 January of last year to 1 January of this year, both at midnight.
		assertEquals((year - 1) + "-01-01 00:00:00", range.getStart().getValue());
		assertEquals(year + "-01-01 00:00:00", range.getEnd().getValue());
	}

	@Test
	void lastNYears()
	{
		int year = Year.now().getValue();
		LastNYearsDateRange range = new LastNYearsDateRange(new QueryContext("Employees"));
		range.setCount(3);
		// With a count of 3, the start moves back three years while the end stays at this year's 1
		// January.
		assertEquals((year - 3) + "-01-01 00:00:00", range.getStart().getValue());
		assertEquals(year + "-01-01 00:00:00", range.getEnd().getValue());
	}

	@Test
	void datePartGivesEveryPart() throws Exception
	{
		// 2024-05-19 is a Sunday; 2021-01-03 is a Sunday in ISO week 53 of 2020.
		String date = "2024-05-19 13:45:30.123456789";
		// Each entry lists a part's names separated by spaces, then = and the expected value. Day
		// of year 140 is 31 + 29 + 31 + 30 + 19, and week 21 counts weeks that start on Sunday
		// from 1 January.
		String[] table = { "year yy yyyy YEAR=2024", "quarter qq q=2", "month mm m=5", "dayofyear dy y=140",
			"day dd d=19", "week wk ww=21", "weekday dw=1", "hour hh=13", "minute mi n=45", "second ss s=30",
			"millisecond ms=123", "microsecond mcs=123456", "nanosecond ns=123456789",
			"iso_week isowk isoww isoweek=20", "isodow=7", "isoyear=2024" };
		for (String row : table)
			for (String part : row.split("=")[0].split(" "))
				assertEquals(Integer.valueOf(row.split("=")[1]), call(new DatePartFunction(), part, date), part);
		assertEquals(53, call(new DatePartFunction(), "isowk", "2021-01-03"));
		assertEquals(2020, call(new DatePartFunction(), "isoyear", new DateValue(2021, 1, 3, 0, 0, 0)));
		// datefirst 1 = Monday ... 7 = Sunday: a Sunday is weekday 8 - datefirst.
		for (int first = 1; first <= 7; first++)
			assertEquals(8 - first, call(new DatePartFunction(), "weekday", date, first));
		// With datefirst given as the string "1", weeks start on Monday, so the same date falls in
		// week 20. The loop above shows that the default weekday matches datefirst 7.
		assertEquals(20, call(new DatePartFunction(), "week", date, "1"));
	}

	@Test
	void datePartErrors() throws Exception
	{
		DatePartFunction f = new DatePartFunction();
		// An out-of-range datefirst and a non-numeric one give the same message.
		assertEquals("The datefirst parameter must be an integer from 1 to 7.", error(f, "day", "2024-05-19", 8));
		assertEquals("The datefirst parameter must be an integer from 1 to 7.", error(f, "day", "2024-05-19", "x"));
		// A null or empty part name is rejected before any name lookup; unknown names and tzoffset
		// have their own messages.
		assertEquals("The date part cannot be null.", error(f, null, "2024-05-19"));
		assertEquals("The date part cannot be null.", error(f, "", "2024-05-19"));
		assertEquals("Invalid date-part string.", error(f, "fortnight", "2024-05-19"));
		assertEquals("TZoffset is not yet supported.", error(f, "tzoffset", "2024-05-19"));
		assertEquals("TZoffset is not yet supported.", error(f, "tz", "2024-05-19"));
		// DATEPART needs at least two arguments.
		assertEquals("DATEPART takes 2 to 3 arguments.", error(f, "day"));
		// A null or empty date gives null.
		assertNull(call(f, "day", null));
		assertNull(call(f, "day", ""));
	}
}
