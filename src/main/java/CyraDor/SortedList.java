package CyraDor;

import java.util.ArrayList;
import java.util.List;

/**
 * A list kept in the order of {@link #compare}; {@link #add} inserts each item at its place.
 */
public abstract class SortedList
{
	protected List<Object> items;

	public SortedList(Object[] initial)
	{
		items = new ArrayList<Object>();
		for (Object item : initial)
			add(item);
	}

	public abstract int compare(Object obj1, Object obj2);

	protected abstract String formatItem(Object obj);

	/**
	 * Inserts the item after every item that does not compare greater, so equal items keep their
	 * arrival order.
	 */
	public void add(Object item)
	{
		int index = items.size();
		// Scanning from the end costs one comparison for in-order input; adding 2 to [1, 3, 3]
		// inserts at index 1.
		while (index > 0 && compare(items.get(index - 1), item) > 0)
			index--;
		items.add(index, item);
	}
}
