package CyraDor;

import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * What the payroll operations share: new requests, JSON types of SQL types, table metadata and
 * properties, session state, and the mapping of response fields to columns.
 */
public class RequestHelper
{
	public static HttpRequest createRequest(Connector connector)
	{
		return new HttpRequest();
	}

	/**
	 * Returns the JSON type a value of the SQL type is written as: numbers and booleans as
	 * themselves, anything else as dflt.
	 */
	public static int toJsonType(int sqlType, int dflt)
	{
		// DECIMAL and DOUBLE count as numbers too; DATE, TIMESTAMP and VARCHAR fall to dflt.
		switch (sqlType)
		{
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.DECIMAL:
		case Types.DOUBLE:
			return JsonType.NUMBER;
		case Types.BOOLEAN:
			return JsonType.BOOLEAN;
		default:
			return dflt;
		}
	}

	/**
	 * Returns the table as the command's connection knows it.
	 */
	public static TableInfo getMetadata(Command command, String table) throws DataException
	{
		return command.getConnector().getTable(table);
	}

	/**
	 * Returns the properties of the table's row in the script registry. With withInternal, a
	 * table that has no row of its own takes the row of its internal form ("EmployeeDetails"
	 * that of "EmployeeDetailsInternal").
	 */
	public static ParameterSet getParameters(Connector connector, String table, boolean withInternal) throws DataException
	{
		String[] found = null;
		for (String[] row : PaylocityScriptRegistry.getPaylocityCatalog().getTables())
		{
			// An exact match, ignoring case, replaces whatever was found, so the last one wins; an
			// internal row is taken only while nothing is found yet.
			if (row[2].equalsIgnoreCase(table))
				found = row;
			else if (withInternal && found == null && row[2].equalsIgnoreCase(table + "Internal"))
				found = row;
		}
		ParameterSet parameters = new ParameterSet();
		// Row fields from index 3 on are name/value pairs; a trailing name without a value is
		// dropped, and no row gives an empty set.
		for (int i = 3; found != null && i + 1 < found.length; i += 2)
			parameters.put(found[i], found[i + 1]);
		return parameters;
	}

	/**
	 * The state the host carries for the command from call to call.
	 */
	public static Hashtable<String, Object> getSessionState(Command command)
	{
		return command.getSessionState();
	}

	public static Object getStateValue(Hashtable<String, Object> state, String name)
	{
		return state.get(name);
	}

	public static void setStateValue(Hashtable<String, Object> state, String name, Object value)
	{
		state.put(name, value);
	}

	/**
	 * Points each response field of the map at the column whose attribute (such as
	 * "other:internalname", "workAddress/city") names it, with '/' read as the '_' of flattened
	 * names; with ignoreCase, names match ignoring case. A field of the row that JsonResponseReader
	 * put under the row's xpath step ("emergencyContacts_firstName") goes to the column named by
	 * that field, or, where no column is, to the column of the plain name, in place of the value
	 * from the upper xpath.
	 */
	public static void mapColumns(HashMap map, TableInfo table, String attribute, boolean ignoreCase)
	{
		// Steps are split at runs of '/' or ';'; only the last one is used, as the prefix of the
		// row's own fields.
		String[] steps = String.valueOf(table.getProperty("other:relativexpath")).split("[/;]+");
		// The flattened field names of all columns; an own name that is itself some column's field
		// is not redirected.
		Set<String> fields = new HashSet<String>();
		for (ColumnInfo column : table.getColumns())
			if (column.getAttribute(attribute) != null)
				fields.add(column.getAttribute(attribute).replace('/', '_'));
		for (ColumnInfo column : table.getColumns())
		{
			String field = column.getAttribute(attribute);
			if (field == null)
				continue;
			field = field.replace('/', '_');
			String own = steps[steps.length - 1] + "_" + field;
			// The upper-level field leaves the map so only the row's own value reaches the column.
			if (map.containsKey(own) && !fields.contains(own))
			{
				map.remove(field);
				field = own;
			}
			// Every matching key is pointed at the column, not only the first; with ignoreCase
			// "City" and "city" both are.
			for (Object key : map.keySet())
				if (ignoreCase ? field.equalsIgnoreCase((String)key) : field.equals(key))
					map.put(key, column.getName());
		}
	}

	/**
	 * Adds to labels each response field that the map leaves as it is and that has the name of
	 * a column, ignoring case, with that column's name.
	 */
	public static void mapColumnLabels(HashMap map, TableInfo table, QueryContext report, Hashtable labels)
	{
		// A key whose value is still itself is unmapped; the label gives it the column's spelling,
		// such as "firstname" to "FirstName".
		for (Object key : map.keySet())
			for (ColumnInfo column : table.getColumns())
				if (key.equals(map.get(key)) && column.getName().equalsIgnoreCase((String)key))
					labels.put(key, column.getName());
	}

	/**
	 * Renames the values of a row by the map and the labels.
	 */
	public static void applyColumnMap(HashMap map, Map<String, String> values, Hashtable labels)
	{
		// Map renames run before label renames.
		rename(map, values);
		rename(labels, values);
	}

	private static void rename(Map names, Map<String, String> values)
	{
		for (Object entry : names.entrySet())
		{
			Map.Entry name = (Map.Entry)entry;
			// Identity entries and names the row lacks are skipped; a moved value replaces any
			// value already under the new name.
			if (!name.getKey().equals(name.getValue()) && values.containsKey(name.getKey()))
				values.put((String)name.getValue(), values.remove(name.getKey()));
		}
	}
}
