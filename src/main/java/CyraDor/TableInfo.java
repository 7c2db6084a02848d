package CyraDor;

/**
 * A table or procedure: its name, the properties of its script's info element ("other:select",
 * "other:relativexpath" ...) and its columns in script order.
 */
public class TableInfo
{
	private String name;
	private ParameterSet properties;
	private ColumnInfo[] columns;

	public TableInfo(String name, ParameterSet properties, ColumnInfo[] columns)
	{
		this.name = name;
		this.properties = properties;
		this.columns = columns;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Returns the property, or null when the table does not have it.
	 */
	public String getProperty(String name)
	{
		// Property names are the info element's qualified attribute names, prefix included, such
		// as "other:select".
		return properties.get(name);
	}

	public ColumnInfo[] getColumns()
	{
		// Returns the array itself, so changing its elements changes the table.
		return columns;
	}
}
