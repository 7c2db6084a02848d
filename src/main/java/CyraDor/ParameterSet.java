package CyraDor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named string values in the order they were put, such as the properties of a table, and the
 * path they belong to when they are the parameters of a request.
 */
public class ParameterSet
{
	private String path;
	/**
	 * LinkedHashMap keeps put order, which getQuery follows. Putting an existing name again keeps
	 * the name's first position.
	 */
	private LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	/**
	 * Returns the value, or null when it is not set.
	 */
	public String get(String name)
	{
		return values.get(name);
	}

	public void put(String name, String value)
	{
		values.put(name, value);
	}

	public Map<String, String> getValues()
	{
		return values;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}
}
