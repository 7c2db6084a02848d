package CyraDor;

/**
 * One WebDAV property of a multistatus response: name, namespace URI, attributes as written,
 * value, and the status message of its propstat.
 */
public class DavProperty
{
	private String name;
	private String namespace;
	/**
	 * Kept as one string, as written in the document, and never parsed.
	 */
	private String attributes;
	private String value;
	/**
	 * The status of the propstat that held this property, not of the whole response.
	 */
	private String status;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getNamespace()
	{
		return namespace;
	}

	public void setNamespace(String namespace)
	{
		this.namespace = namespace;
	}

	public String getAttributes()
	{
		return attributes;
	}

	public void setAttributes(String attributes)
	{
		this.attributes = attributes;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}
}
