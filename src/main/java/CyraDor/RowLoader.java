package CyraDor;

import java.util.List;

/**
 * Reads the rows of a temporary table of the host's data connection.
 */
public class RowLoader
{
	/**
	 * Returns the rows of table; name is what the caller knows the table as, and the filter and
	 * the two flags are the host's loading options, which this loader does not need: it reads
	 * every row as it stands.
	 */
	public static DataRow[] load(DataConnection connection, String table, String name, String filter, boolean consume, boolean required)
	{
		// An empty table gives an empty array; the array is new, separate from the connection's
		// list.
		List<DataRow> rows = connection.getRows(table);
		return rows.toArray(new DataRow[rows.size()]);
	}
}
