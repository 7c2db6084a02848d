package CyraDor;

import java.util.Hashtable;

/**
 * Named string properties that the host hands to an operation, such as "rows@next".
 */
public class PropertyBag
{
	private Hashtable<String, String> values = new Hashtable<String, String>();

	/**
	 * Returns the value, or null when it is not set.
	 */
	public String getValue(String name)
	{
		return values.get(name);
	}

	public void setValue(String name, String value)
	{
		// Hashtable rejects null, so a null name or value throws NullPointerException.
		values.put(name, value);
	}
}
