package CyraDor;

/**
 * Base of the SQL scalar functions: a name, a result type and the least and most arguments.
 */
public abstract class ScalarFunction
{
	private String name;
	/** The result type, a java.sql.Types code. */
	private int sqlType;
	private int minArgs;
	private int maxArgs;
	protected ValueConverter converter = new ValueConverter();

	public ScalarFunction(String name, int sqlType, int minArgs, int maxArgs)
	{
		this.name = name;
		this.sqlType = sqlType;
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
	}

	public abstract Object evaluate(EvaluationContext context, Object[] args)
		throws Exception;

	/**
	 * Fails when the argument count is outside the function's least and most.
	 */
	public void checkArguments(Object[] args)
		throws DataException
	{
		// A null array fails like a wrong count; with minArgs 1 and maxArgs 3, two arguments pass
		// and four fail.
		if (args == null || args.length < minArgs || args.length > maxArgs)
			throw FunctionErrors.create("Function", FunctionErrors.message("{0} takes {1} to {2} arguments."),
					new Object[] { name, minArgs, maxArgs });
	}

	/**
	 * Tells whether an argument is SQL NULL; empty text is not.
	 */
	public boolean isNull(Object value)
	{
		return value == null;
	}

	public Object toResult(double value)
	{
		// Results are boxed as Double; NaN and infinities pass through unchanged.
		return Double.valueOf(value);
	}
}
