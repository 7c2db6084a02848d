package CyraDor;

/**
 * Runs one GET request and hands its rows to the reader; keeps the total count the service
 * reports in X-Pcty-Total-Count.
 */
public class ResultPager
{
	private HttpRequest request;
	private JsonResponseReader reader;
	private int totalCount = -1;

	public ResultPager(HttpRequest request, JsonResponseReader reader)
	{
		this.request = request;
		this.reader = reader;
	}

	public void execute() throws DataException
	{
		HttpExchange exchange = new HttpExchange(request);
		String content = new HttpExecutor().send(exchange, "GET");
		// A missing or unparsable header leaves -1; it is read before parsing, so the count is
		// already set while rows are handed on.
		totalCount = StringUtil.parseInt(exchange.getResponseHeader("X-Pcty-Total-Count"), -1);
		reader.parse(content, null);
	}

	/**
	 * The total number of rows of the query, or -1 when the service does not report it.
	 */
	public int getTotalCount()
	{
		return totalCount;
	}
}
