package CyraDor;

/**
 * A column compared with a value: a term of a query's selection, a filter pushed to the
 * service, or a value an insert or update writes.
 */
public class QueryFilter
{
	private String text;
	/**
	 * May be null; QueryBase URL-encodes it only when it is not null.
	 */
	private String value;
	private FilterOperator operator;
	private ColumnInfo column;

	public QueryFilter(String text, String value, FilterOperator operator, ColumnInfo column)
	{
		this.text = text;
		this.value = value;
		this.operator = operator;
		this.column = column;
	}

	/**
	 * The column as the statement names it.
	 */
	public String getText()
	{
		return text;
	}

	public String getValue()
	{
		return value;
	}

	public FilterOperator getOperator()
	{
		return operator;
	}

	public ColumnInfo getColumn()
	{
		return column;
	}
}
