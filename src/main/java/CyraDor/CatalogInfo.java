package CyraDor;

/**
 * A catalog as the Catalogs metadata lists it.
 */
public class CatalogInfo
{
	private String name;
	private String description;

	public CatalogInfo(String name, String description)
	{
		this.name = name;
		this.description = description;
	}

	public String getName()
	{
		return name;
	}
}
