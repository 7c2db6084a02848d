/*
 * Implements ATN2: the arc tangent of its first argument over its second, or null when either
 * argument is null.
 */
package CyraDor;

import java.sql.Types;

public class Atn2Function extends ScalarFunction
{
	public Atn2Function()
	{
		super("ATN2", Types.DOUBLE, 2, 2);
	}

	@Override
	public Object evaluate(EvaluationContext context, Object[] args)
		throws Exception
	{
		checkArguments(args);
		
		if (isNull(args[0]) || isNull(args[1]))
			return null;

		// Math.atan2 takes y first, so ATN2(1, 0) gives about 1.5708, which is pi/2.
		return toResult(Math.atan2(converter.toDouble(args[0], 0.0), converter.toDouble(args[1], 0.0)));
	}
}
