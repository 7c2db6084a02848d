package CyraDor;

/**
 * Sorted item list.
 */
public class SortedItemList extends SortedList
{
	/**
	 * Initializes a new instance.
	 */
	public SortedItemList()
	{
		super(new ListItem[0]);
	}

	/**
	 * Get items as array.
	 */
	public ListItem[] getItems()
	{
		return items.toArray(new ListItem[items.size()]);
	}

	/**
	 * Compare two items.
	 */
	public int compareItems(ListItem item1, ListItem item2)
	{
		// Every pair compares equal here, so the list keeps no order of its own until this method
		// is overridden.
		return 0;
	}

	@Override
	public int compare(Object obj1, Object obj2)
	{
		// Callers must pass ListItem instances; any other object throws ClassCastException here.
		return compareItems((ListItem)obj1, (ListItem)obj2);
	}

	
	protected String formatItem(ListItem obj)
	{
		return null;
	}

	@Override
	protected String formatItem(Object obj)
	{
		return formatItem((ListItem) obj);
	}
}
