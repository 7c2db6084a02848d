/*
 * Exposes ATAN2 as a two-argument DOUBLE scalar function and hands every evaluation to one
 * Atn2Function.
 */
package CyraDor;

import java.sql.Types;

public class Atan2Function extends ScalarFunction
{
	private Atn2Function delegate = null;
	
	public Atan2Function() {
		super("ATAN2", Types.DOUBLE, 2, 2);
		this.delegate = new Atn2Function();
	}
	
	@Override
	public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
		return this.delegate.evaluate(context, args);
	}
}
