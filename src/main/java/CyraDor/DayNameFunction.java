/*
 * Implements the DAYNAME scalar function with a VARCHAR result: a null or empty argument gives
 * null, anything else is read as a date and mapped to an English day name.
 */
package CyraDor;

import java.sql.Types;

/**
 * Returns the name of the day represented by a date value.
 * 
 */
public class DayNameFunction extends ScalarFunction
{
	private static String[] dayNames = new String[]
	{
		"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday" 
    };

	public DayNameFunction()
	{
		super("DAYNAME", Types.VARCHAR, 1, 1);
	}

	@Override
	public Object evaluate(EvaluationContext context, Object[] args)
		throws Exception
	{
		if (isNull(args[0]) || converter.asString(args[0], null).length() <= 0)
			return null;

		DateValue date = (args[0] instanceof DateValue) ? (DateValue) args[0] : converter.asDate(args[0], null);

		// Values from 1 upward index dayNames minus one, so 1 gives Monday and 7 gives Sunday; a
		// value of 0 takes the fallback index 6, Sunday.
		int startIndex = 1;
		int dayOfWeek = date.getDayOfWeek();

		if (dayOfWeek >= startIndex)
			return dayNames[dayOfWeek - startIndex];

		return dayNames[6 - dayOfWeek];
	}
}
