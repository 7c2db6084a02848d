package CyraDor;

/**
 * One HTTP header: a name and its value.
 */
public class HttpHeader
{
	private final String name;
	private final String value;

	public HttpHeader(String name, String value)
	{
		// Neither value is checked; nulls are kept as given.
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
}
