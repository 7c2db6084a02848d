package CyraDor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The cached metadata of one catalog: objects of each kind, by object type and name.
 */
public class CatalogCacheEntry
{
	private static class Item
	{
		MetadataType type;
		String objType;
		String objName;
		Object data;
	}

	private CatalogInfo catalog;
	private CacheContext context;
	private List<Item> items = new ArrayList<Item>();

	public CatalogCacheEntry(CatalogInfo catalog, CacheContext context)
	{
		this.catalog = catalog;
		this.context = context;
	}

	public CatalogInfo getCatalog()
	{
		return catalog;
	}

	/**
	 * Keeps data under its kind, object type and name, replacing what was kept there.
	 */
	public synchronized void store(MetadataType type, String objType, String objName, Object data)
	{
		// Drops what matches first, so one key keeps one item; a null objType or objName also
		// drops every item of the kind that matches the rest.
		invalidate(type, objType, objName);
		Item item = new Item();
		item.type = type;
		item.objType = objType;
		item.objName = objName;
		item.data = data;
		items.add(item);
	}

	/**
	 * Drops the data of the kind that matches the object type and name (null matches all).
	 */
	public synchronized void invalidate(MetadataType type, String objType, String objName)
	{
		// Matching goes through normalizeKey, so "[Emp]" and "emp" are the same object.
		items.removeIf(item -> matches(item, type, objType, objName));
	}

	/**
	 * Returns the data of the kind that matches the object type and name (null matches all).
	 * When the kind's list is complete (tables, once the context says so) that may be an empty
	 * list; otherwise only a named object that is found is answered, and null says the entry
	 * cannot answer.
	 */
	public synchronized List<Object> query(MetadataType type, String objType, String objName, String[] args)
	{
		// Items are answered in the order they were stored.
		List<Object> result = new ArrayList<Object>();
		for (Item item : items)
			if (matches(item, type, objType, objName))
				result.add(item.data);
		boolean complete = type == MetadataType.Tables && context.tablesState == CacheState.Full;
		// Null when the list is incomplete and either no name was asked for or nothing matched; a
		// complete tables list may answer with an empty list.
		return complete || objName != null && !result.isEmpty() ? result : null;
	}

	private static boolean matches(Item item, MetadataType type, String objType, String objName)
	{
		return item.type == type && (objType == null || same(item.objType, objType))
				&& (objName == null || same(item.objName, objName));
	}

	private static boolean same(String a, String b)
	{
		return Objects.equals(CacheUtil.normalizeKey(a), CacheUtil.normalizeKey(b));
	}
}
