package CyraDor;

/**
 * A namespace URI and the prefix bound to it.
 */
public class NamespaceMapping
{
	private final String uri;
	private final String prefix;

	public NamespaceMapping(String uri, String prefix)
	{
		this.uri = uri;
		this.prefix = prefix;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public String getUri()
	{
		return uri;
	}
}
