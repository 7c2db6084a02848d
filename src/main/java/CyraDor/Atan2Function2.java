package CyraDor;

/**
 * ATN2 takes exactly two arguments and returns atan2 of the first over the second.
 */
public class Atan2Function2 extends ScalarFunction
{
	public Atan2Function2()
	{
		super("ATN2", 8, 2, 2);
	}

	@Override
	public Object evaluate(EvaluationContext iuserdata, Object[] aobj)
		throws Exception
	{
		checkArguments(aobj);
		
		// Either argument null makes the result null.
		if (isNull(aobj[0]) || isNull(aobj[1]))
			return null;

		return toResult(Math.atan2(converter.toDouble(aobj[0], 0.0), converter.toDouble(aobj[1], 0.0)));
	}
}
