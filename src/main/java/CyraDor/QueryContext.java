package CyraDor;

/**
 * The query being run: the name of its table and how it formats dates.
 */
public class QueryContext
{
	private String name;
	/**
	 * Each context gets its own formatter. HH is the 24-hour clock, so one in the afternoon is 13.
	 */
	private DateFormatter dateFormatter = new DateFormatter("yyyy-MM-dd HH:mm:ss");

	public QueryContext(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public DateFormatter getDateFormatter()
	{
		return dateFormatter;
	}
}
