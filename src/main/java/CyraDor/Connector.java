package CyraDor;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A connection to the payroll service, made from a connection string of Name=Value pairs
 * separated by ';'. Property names are matched ignoring case; CustomFieldsCategory defaults to
 * PayrollAndHR, the category CustomFields takes when none is given. It holds the host's data
 * connection and the columns published for tables whose columns are built at run time.
 */
public class Connector implements MetadataProvider
{
	private Hashtable<String, String> properties = new Hashtable<String, String>();
	private DataConnection dataConnection = new DataConnection();
	private Hashtable<String, ColumnInfo[]> publishedColumns = new Hashtable<String, ColumnInfo[]>();

	public Connector(String connectionString)
	{
		// Put first, so a CustomFieldsCategory in the connection string replaces it.
		properties.put("customfieldscategory", "PayrollAndHR");
		for (String pair : connectionString.split(";"))
		{
			// Splits at the first '=', so "User = a=b" gives "user" the value "a=b".
			int eq = pair.indexOf('=');
			// Pairs without '=' or with an empty name are skipped; a later duplicate replaces an
			// earlier one.
			if (eq > 0)
				properties.put(pair.substring(0, eq).trim().toLowerCase(), pair.substring(eq + 1).trim());
		}
	}

	/**
	 * Returns the property, or null when it is not set.
	 */
	public String getProperty(String name)
	{
		return properties.get(name.toLowerCase());
	}

	public DataConnection getDataConnection()
	{
		return dataConnection;
	}

	/**
	 * Makes the columns the table's columns for this connection.
	 */
	public void publishColumns(String table, ArrayList<ColumnInfo> columns)
	{
		// Stored as an array copied now, so later changes to the list are not seen.
		publishedColumns.put(table.toLowerCase(), columns.toArray(new ColumnInfo[columns.size()]));
	}

	/**
	 * Returns the table with its published columns and the properties of its script, or the
	 * table as its script describes it.
	 */
	@Override
	public TableInfo getTable(String name) throws DataException
	{
		// Published columns take precedence over the table's script.
		ColumnInfo[] columns = publishedColumns.get(name.toLowerCase());
		if (columns != null)
			return new TableInfo(name, RequestHelper.getParameters(this, name, true), columns);
		return SchemaLoader.load(name, name + ".rsd", "attr");
	}
}
