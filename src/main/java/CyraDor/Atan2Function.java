package CyraDor;

/**
 * ATAN2 takes exactly two arguments and hands evaluation to its own delegate.
 */
public class Atan2Function extends ScalarFunction
{
	private Atan2Function2 delegate = null;
	
	public Atan2Function() {
		super("ATAN2", 8, 2, 2);
		this.delegate = new Atan2Function2();
	}
	
	@Override
	public Object evaluate(EvaluationContext expr, Object[] result) throws Exception {
		return this.delegate.evaluate(expr, result);
	}
}
