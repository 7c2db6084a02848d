package CyraDor;

/**
 * One side of a filter term: a column, or a literal, with its text as written.
 */
public class FilterOperand
{
	/**
	 * Null for a literal operand; text holds its value as written.
	 */
	public ColumnInfo column;
	public String text;

	public FilterOperand(ColumnInfo column, String text)
	{
		this.column = column;
		this.text = text;
	}
}
