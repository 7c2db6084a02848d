package CyraDor;

import java.util.Vector;

/**
 * The headers of a request, as HttpHeader entries in the order they were added.
 */
public class HeaderList
{
	/**
	 * A raw Vector of HttpHeader entries; callers cast each entry.
	 */
	private final Vector entries = new Vector();

	public void clear()
	{
		entries.clear();
	}

	/**
	 * The live list of HttpHeader entries.
	 */
	public Vector getEntries()
	{
		return entries;
	}

	public void add(String name, String value)
	{
		// Adding a name twice keeps both entries.
		entries.add(new HttpHeader(name, value));
	}
}
