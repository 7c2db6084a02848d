package CyraDor;

import java.util.Vector;

/**
 * What the procedures share: their inputs, table metadata, and writing their result rows.
 */
public class ProviderHelper
{
	/**
	 * Returns the inputs of the procedure's script "<operation>.rsb", in script order.
	 */
	public static ColumnInfo[] getParameters(Command command, String operation) throws DataException
	{
		// The script name is the operation plus ".rsb", so operation "Submit" reads "Submit.rsb".
		return SchemaLoader.load(operation, operation + ".rsb", "input").getColumns();
	}

	public static TableInfo getTable(MetadataProvider provider, String name) throws DataException
	{
		return provider.getTable(name);
	}

	/**
	 * Makes the rows the procedure's result rows on the connection; table names the table they
	 * belong to, null for the procedure's own result.
	 */
	public static void writeResults(TableInfo table, DataConnection connection, Vector<DataRow> rows)
	{
		// The rows become the connection's results in their order in the vector.
		connection.setResults(rows);
	}
}
