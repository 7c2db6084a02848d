package CyraDor;

/**
 * A date range relative to today, such as LAST_YEAR; its bounds are text formatted by the
 * query context's date formatter.
 */
public abstract class RelativeDateRange
{
	protected QueryContext context;
	/** The number of periods the range spans, for ranges such as LAST_N_YEARS. */
	protected int count = 1;

	public RelativeDateRange(QueryContext context)
	{
		this.context = context;
	}

	public abstract String getName();

	public abstract TypedValue getStart();

	public abstract TypedValue getEnd();

	/**
	 * Ranges such as LAST_N_YEARS read count; it stays 1 until set, meaning one period.
	 */
	public void setCount(int count)
	{
		this.count = count;
	}
}
