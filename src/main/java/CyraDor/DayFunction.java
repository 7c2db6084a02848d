package CyraDor;

public class DayFunction extends ScalarFunction
{
    public DayFunction() {
        super("DAY", 4, 1, 1);
    }
    
    @Override
    public Object evaluate(final EvaluationContext expr, final Object[] result) throws Exception {
        super.checkArguments(result);
        // Returns null when the argument counts as null for the base function.
        if (isNull(result[0])) {
            return null;
        }
        final DateValue date = converter.asDate(result[0], new DateValue());
        return date.getDay();
    }
}
