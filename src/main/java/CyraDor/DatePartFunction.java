/*
 * Implements the DATEPART scalar function, which returns one integer field of a date. It takes a
 * part name, a date and an optional first-day-of-week number. The part name is lower-cased and
 * looked up in a static alias table, and the date is used directly when it is a DateValue or
 * converted from its string form. The third argument is checked and remapped before a switch picks
 * how the field is computed. Null or empty dates give null, while a missing part, an unknown part
 * or the time-zone offset part raise function errors.
 */
package CyraDor;

import java.sql.Types;
import java.util.Calendar;
import java.util.Hashtable;

public class DatePartFunction extends ScalarFunction {

        /**
         * Maps each accepted part name and abbreviation to one DatePart; every key is lower case
         * and evaluate lower-cases its input first, so matching ignores case.
         */
        private static final Hashtable<String, DatePart> datePartMap = new Hashtable<String, DatePart>();
        static {
            datePartMap.put("year",DatePart.YEAR);
            datePartMap.put("yy",DatePart.YEAR);
            datePartMap.put("yyyy",DatePart.YEAR);
            datePartMap.put("quarter",DatePart.QUARTER);
            datePartMap.put("qq",DatePart.QUARTER);
            datePartMap.put("q",DatePart.QUARTER);
            datePartMap.put("month",DatePart.MONTH);
            datePartMap.put("mm",DatePart.MONTH);
            datePartMap.put("m",DatePart.MONTH);
            datePartMap.put("dayofyear",DatePart.DAY_OF_YEAR);
            datePartMap.put("dy",DatePart.DAY_OF_YEAR);
            datePartMap.put("y",DatePart.DAY_OF_YEAR);
            datePartMap.put("day",DatePart.DAY);
            datePartMap.put("dd",DatePart.DAY);
            datePartMap.put("d",DatePart.DAY);
            datePartMap.put("week",DatePart.WEEK);
            datePartMap.put("wk",DatePart.WEEK);
            datePartMap.put("ww",DatePart.WEEK);
            datePartMap.put("weekday",DatePart.WEEKDAY);
            datePartMap.put("dw",DatePart.WEEKDAY);
            datePartMap.put("hour",DatePart.HOUR);
            datePartMap.put("hh",DatePart.HOUR);
            datePartMap.put("minute",DatePart.MINUTE);
            datePartMap.put("mi",DatePart.MINUTE);
            datePartMap.put("n",DatePart.MINUTE);
            datePartMap.put("second",DatePart.SECOND);
            datePartMap.put("ss",DatePart.SECOND);
            datePartMap.put("s",DatePart.SECOND);
            datePartMap.put("millisecond",DatePart.MILLISECOND);
            datePartMap.put("ms",DatePart.MILLISECOND);
            datePartMap.put("microsecond",DatePart.MICROSECOND);
            datePartMap.put("mcs",DatePart.MICROSECOND);
            datePartMap.put("nanosecond",DatePart.NANOSECOND);
            datePartMap.put("ns",DatePart.NANOSECOND);
            datePartMap.put("tzoffset",DatePart.TZ_OFFSET);
            datePartMap.put("tz",DatePart.TZ_OFFSET);
            datePartMap.put("iso_week",DatePart.ISO_WEEK);
            datePartMap.put("isowk",DatePart.ISO_WEEK);
            datePartMap.put("isoww",DatePart.ISO_WEEK);
            datePartMap.put("isoweek",DatePart.ISO_WEEK);
            datePartMap.put("isodow",DatePart.ISO_DAY_OF_WEEK);
            datePartMap.put("isoyear",DatePart.ISO_YEAR);

        }

        public DatePartFunction() {
            // Registered as DATEPART with an INTEGER result and the bounds 2 and 3, which match
            // the two required arguments and the optional third that evaluate reads.
            super("DATEPART", Types.INTEGER, 2, 3);

        }

        @Override
        public Object evaluate(EvaluationContext context, Object[] params)
                throws Exception {
                    checkArguments(params);
            // A null part, or one whose string form is empty, goes to the else branch at the end
            // and fails before the date is examined.
            if (!isNull(params[0])&&converter.asString(params[0],null).length()>0) {
                String part = converter.asString(params[0],null).toLowerCase();
                if (isNull(params[1])) return null;
                final DateValue value;
                // A DateValue is used as is; any other value goes through its string form, and an
                // empty string gives a null result instead of a parse.
                if (params[1] instanceof DateValue)value=(DateValue)params[1];
                    else {
                        String v=converter.asString(params[1],null);
                        if (StringUtil.isNullOrEmpty(v)) return null;
                        value = converter.asDate(v,null);
                    }
                final String strDateFirst;
                // Stays 7 when the third argument is absent or empty; dfValid is set only by the
                // range test below, so leaving the argument out still passes.
                int dateFirst = 7;
                boolean dfValid = false;

                if (params.length > 2)
                    strDateFirst = converter.asString(params[2],null);
                else strDateFirst="";

                // Non-numeric text makes parseInt throw, and the catch clears dfValid, so text and
                // out-of-range numbers end at the same error.
                try{
                if (strDateFirst!=null&&strDateFirst.length()>0)
                   dateFirst = Integer.parseInt(strDateFirst);
                   if (dateFirst < 1 || dateFirst > 7) dfValid = false; else dfValid = true;
                }catch (Exception nfe)
                {dfValid = false;}
                if (!dfValid) throw FunctionErrors.create( "Function",  FunctionErrors.message( "The datefirst parameter must be an integer from 1 to 7."), new Object[0] );
                // Moves the 1-to-7 setting onto Calendar's day constants, where SUNDAY is 1 and
                // MONDAY is 2: 7 gives 7 % 7 + 1 = 1, and 1 gives 1 % 7 + 1 = 2.
                dateFirst = (dateFirst % 7) + 1;

                DatePart datePart = DatePart.NONE;
                if (datePartMap.containsKey(part)) datePart = datePartMap.get(part);

                switch (datePart) {
                    case YEAR: {
                        return value.getYear();
                    }
                    case QUARTER:
                        // Integer division groups months in threes, so month 5 gives (5 - 1) / 3 +
                        // 1 = 2.
                        return ((value.getMonth()-1)/3) + 1;
                    case MONTH:
                        return value.getMonth();
                    case DAY_OF_YEAR:
                        return value.getDayOfYear();
                    case DAY:
                        return value.getDay();
                    case WEEK: {
                        // Calendar.getInstance uses the default time zone and locale, and
                        // WEEK_OF_YEAR also depends on the locale's minimal days in the first
                        // week; only the first day of the week comes from dateFirst.
                        Calendar cal = Calendar.getInstance();
                        cal.setFirstDayOfWeek(dateFirst);
                        cal.setTime(value.toDate());
                        return cal.get(Calendar.WEEK_OF_YEAR);
                    }
                    case WEEKDAY: {
                        // Counts from dateFirst and wraps past the end of the week: with dateFirst
                        // 2, wd 5 gives 1 + 5 - 2 = 4, and wd 1 gives 1 + (7 - 2) + 1 = 7.
                        int wd = value.getDayOfWeek() + 1;
                        if (wd >= dateFirst)
                            return 1 + wd - dateFirst;
                        else
                            return 1 + (7-dateFirst) + wd;
                    }
                    case HOUR:
                        return value.getHour();
                    case MINUTE:
                        return value.getMinute();
                    case SECOND:
                        return value.getSecond();
                    case MILLISECOND:
                        return value.getMillisecond();
                    case MICROSECOND:
                        // Integer division truncates, so 123456789 nanoseconds gives 123456.
                        return value.getNanosecond() / 1000;
                    case NANOSECOND: {
                        return value.getNanosecond();
                    }
                    case TZ_OFFSET:
                        throw FunctionErrors.create( "Function", FunctionErrors.message( "TZoffset is not yet supported."), new Object[0]);
                        
                    case ISO_WEEK:
                        return value.getIsoWeek();
                    case ISO_DAY_OF_WEEK:
                        return value.getIsoDayOfWeek();
                    case ISO_YEAR:
                        return value.getIsoYear();
                    // Also reached by DatePart.NONE, the value kept when the lookup finds no
                    // entry.
                    default:
                        throw FunctionErrors.create( "Function", FunctionErrors.message( "Invalid date-part string."), new Object[0] );
                }
            } else
                throw FunctionErrors.create( "Function",  FunctionErrors.message( "The date part cannot be null."), new Object[0]);
        }
}
