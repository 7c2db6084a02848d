package CyraDor;

/**
 * A statement the SQL engine runs against a table: the table's query context and the selection.
 */
public class RequestSpec
{
	private QueryContext report;
	private Selection selection;

	/**
	 * Both parts are kept as given; the getters return the same objects.
	 */
	public RequestSpec(QueryContext report, Selection selection)
	{
		this.report = report;
		this.selection = selection;
	}

	public QueryContext getReport()
	{
		return report;
	}

	public Selection getSelection()
	{
		return selection;
	}
}
