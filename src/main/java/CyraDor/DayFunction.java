/*
 * Implements the one-argument DAY function: it returns null for a null argument, and otherwise
 * converts the argument to a date and returns its day field.
 */
package CyraDor;

import java.sql.Types;

public class DayFunction extends ScalarFunction
{
    public DayFunction() {
        super("DAY", Types.INTEGER, 1, 1);
    }
    
    @Override
    public Object evaluate(final EvaluationContext context, final Object[] args) throws Exception {
        super.checkArguments(args);
        if (isNull(args[0])) {
            return null;
        }
        final DateValue date = converter.asDate(args[0], new DateValue());
        return date.getDay();
    }
}
