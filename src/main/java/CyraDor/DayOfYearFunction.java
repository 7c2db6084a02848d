/*
 * Implements DAYOFYEAR with an INTEGER result type: a null operand gives null, and any other
 * operand is converted to a date whose day of the year is returned.
 */
package CyraDor;

import java.sql.Types;

/**
 * DAYOFYEAR scalar function.
 */
public class DayOfYearFunction extends ScalarFunction
{
    /**
     * Creates a new DayOfYearFunction object.
     *
     */
    public DayOfYearFunction()
    {
        super("DAYOFYEAR", Types.INTEGER, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] operands)
        throws Exception
    {
        // Operands are checked before operands[0] is read.
        checkArguments(operands);

        if (isNull(operands[0]))
        {
            return null;
        }

        return converter.asDate(operands[0],
                new DateValue()).getDayOfYear();
    }
}
