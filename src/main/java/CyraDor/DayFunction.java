package CyraDor;

public class DayFunction extends cib
{
    public DayFunction() {
        super("DAY", 4, 1, 1);
    }
    
    @Override
    public Object a(final pnb expr, final Object[] result) throws Exception {
        super.b(result);
        // Returns null when the argument counts as null for the base function.
        if (a(result[0])) {
            return null;
        }
        final dcf date = a.a(result[0], new dcf());
        return date.l();
    }
}
