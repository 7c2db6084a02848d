package CyraDor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The host's data of a connection: the temporary (#TEMP) tables filled by inserts, by name
 * ignoring case, and the result rows that a procedure writes.
 */
public class DataConnection
{
	private Hashtable<String, List<DataRow>> tables = new Hashtable<String, List<DataRow>>();
	private Vector<DataRow> results = new Vector<DataRow>();

	public void addRow(String table, DataRow row)
	{
		// Adding to a table not filled yet creates it.
		getRows(table).add(row);
	}

	/**
	 * Returns the rows of the table; a table not filled yet has none.
	 */
	public List<DataRow> getRows(String table)
	{
		// Tables are keyed by lower-cased name, so "#Temp" and "#TEMP" share rows.
		List<DataRow> rows = tables.get(table.toLowerCase());
		// Even a read creates and keeps an empty table; the list returned is the live one.
		if (rows == null)
			tables.put(table.toLowerCase(), rows = new ArrayList<DataRow>());
		return rows;
	}

	public void setResults(Vector<DataRow> results)
	{
		// Kept by reference; no copy is made.
		this.results = results;
	}

	public Vector<DataRow> getResults()
	{
		return results;
	}
}
