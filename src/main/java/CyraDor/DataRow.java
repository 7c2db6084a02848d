package CyraDor;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row of named string values, in the order they were put. Names are matched ignoring case;
 * a row keeps the spelling a name was first put with.
 */
public class DataRow
{
	private LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	/**
	 * Returns the value of the named column, or null.
	 */
	public String get(String name)
	{
		// An exact match is tried before a case-ignoring search of all names.
		String key = keyOf(name);
		return key == null ? null : values.get(key);
	}

	public void put(String name, String value)
	{
		String key = keyOf(name);
		// An existing name keeps its first spelling: putting "NAME" after "Name" replaces the
		// value under "Name".
		values.put(key == null ? name : key, value);
	}

	/**
	 * The values by name, in order; changes to the map change the row.
	 */
	public Map<String, String> getValues()
	{
		return values;
	}

	/**
	 * Returns a new map of each name of the row to itself, to be rewritten into a column mapping.
	 */
	public HashMap<String, String> getColumnMap()
	{
		// Each call builds a new map, so rewriting it leaves the row unchanged.
		HashMap<String, String> map = new HashMap<String, String>();
		for (String name : values.keySet())
			map.put(name, name);
		return map;
	}

	private String keyOf(String name)
	{
		if (values.containsKey(name))
			return name;
		for (String key : values.keySet())
			if (key.equalsIgnoreCase(name))
				return key;
		return null;
	}

	@Override
	public String toString()
	{
		return values.toString();
	}
}
