package CyraDor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Maps a JSON response to rows and hands each to a handler as the current row of the command.
 * The document is the node "json". Of the relative xpaths, the last one leads to the rows: an
 * object there is one row, an array one row per item, and arrays on the way are walked item by
 * item. An object reached at an earlier xpath adds its plain fields to each row below it; a
 * field of the row with the name of such a field is put under the row's xpath step and the path
 * separator ("segments_relativeStart"), and RequestHelper.mapColumns decides which column takes
 * it. Nested fields are flattened into names joined by the path separator
 * ("customTextFields_0_label"); a column of the aggregate map gets the JSON text at its path,
 * read from the row, after the row's xpath where the path begins with it.
 */
public class JsonResponseReader
{
	private Command command;
	private ResponseRowHandler handler;
	/**
	 * Joins the parts of flattened names and the row-step prefix of clashing names; the default
	 * gives names such as "customTextFields/0/label".
	 */
	private char separator = '/';
	/**
	 * With the default 1, "[1]" in a path selects the first item of an array.
	 */
	private int indexBase = 1;
	private boolean flattenNested = true;
	/**
	 * The default path has no steps below "json", so the root object, or each object item of a
	 * root array, is a row.
	 */
	private String[] xpaths = new String[] { "/json/" };
	private Hashtable aggregates = new Hashtable();

	public JsonResponseReader(Command command)
	{
		this.command = command;
	}

	public void setHandler(ResponseRowHandler handler)
	{
		this.handler = handler;
	}

	public void setPathSeparator(char separator)
	{
		this.separator = separator;
	}

	/**
	 * The number of the first item of an array in an xpath such as "/json/[1]/message".
	 */
	public void setIndexBase(int indexBase)
	{
		this.indexBase = indexBase;
	}

	/**
	 * Whether nested objects and arrays of a row are flattened into it (the default), or only
	 * its plain fields are read.
	 */
	public void setFlattenNested(boolean flattenNested)
	{
		this.flattenNested = flattenNested;
	}

	public void setXPaths(String[] xpaths)
	{
		this.xpaths = xpaths;
	}

	/**
	 * Maps an aggregate path such as "json/emergencyContacts" to the column that takes its JSON
	 * text.
	 */
	public void setAggregateMap(Hashtable aggregates)
	{
		this.aggregates = aggregates;
	}

	/**
	 * Reads the rows of the content at the xpaths given, ';'-separated, or at the reader's own
	 * when xpath is null.
	 */
	public void parse(String content, String xpath) throws DataException
	{
		// An xpath argument replaces the reader's own paths for this call only. Empty content
		// yields no rows and no call to the handler.
		String[] paths = xpath == null ? xpaths : StringUtil.trimAll(StringUtil.split(xpath, ";"));
		if (content == null || content.trim().length() == 0)
			return;
		// A top-level plain value parses but never reaches an object, so it yields no rows.
		Object root = new JSONTokener(content).nextValue();

		// Each earlier path only counts its steps: an object met at that depth on the row path
		// gives its plain fields. With "/json/;/json/segments", the root's plain fields go into
		// every segment row.
		List<String> rowPath = segments(paths[paths.length - 1]);
		List<Integer> parentDepths = new ArrayList<Integer>();
		for (int i = 0; i < paths.length - 1; i++)
			parentDepths.add(segments(paths[i]).size());
		visit(root, rowPath, 0, parentDepths, new DataRow());
	}

	private void visit(Object node, List<String> rowPath, int depth, List<Integer> parentDepths, DataRow inherited) throws DataException
	{
		if (node instanceof JSONArray)
		{
			// Arrays do not use up a step, so a step names a field and every item is walked at the
			// same depth.
			for (Object item : (JSONArray)node)
				visit(item, rowPath, depth, parentDepths, inherited);
			return;
		}
		if (!(node instanceof JSONObject))
			return;
		JSONObject object = (JSONObject)node;
		if (depth == rowPath.size())
		{
			emit(object, inherited, rowPath);
			return;
		}
		if (parentDepths.contains(depth))
		{
			// Each parent builds a fresh copy, so sibling branches never see each other's fields.
			// A deeper parent's field overrides an earlier one of the same name.
			DataRow fields = new DataRow();
			fields.getValues().putAll(inherited.getValues());
			for (String key : object.keySet())
				if (isPlain(object.get(key)))
					put(fields, key, object.get(key));
			inherited = fields;
		}
		// A missing step ends this branch with no rows.
		Object child = object.opt(rowPath.get(depth));
		if (child != null)
			visit(child, rowPath, depth + 1, parentDepths, inherited);
	}

	private void emit(JSONObject object, DataRow inherited, List<String> rowPath) throws DataException
	{
		JsonRow row = new JsonRow(new JsonElement(object));
		row.getValues().putAll(inherited.getValues());
		DataRow own = new DataRow();
		flatten(own, "", object);
		// When an inherited field already holds an own field's name, the own field gets the last
		// row step as a prefix, so both values are kept.
		for (Map.Entry<String, String> field : own.getValues().entrySet())
			row.put(inherited.getValues().containsKey(field.getKey())
				? rowPath.get(rowPath.size() - 1) + separator + field.getKey() : field.getKey(), field.getValue());
		for (Object entry : aggregates.entrySet())
		{
			Map.Entry aggregate = (Map.Entry)entry;
			List<String> path = segments(aggregate.getKey().toString());
			// Aggregate paths that begin with the row path are made relative to the row; the
			// others are read from the row object as they stand.
			if (path.size() > rowPath.size() && path.subList(0, rowPath.size()).equals(rowPath))
				path = path.subList(rowPath.size(), path.size());
			// Objects and arrays give their JSON text through toString. A missing or null value
			// leaves the column unset.
			Object value = select(object, "json/" + String.join("/", path), indexBase);
			if (value != null)
				row.put(aggregate.getValue().toString(), value.toString());
		}
		command.setCurrentRow(row);
		handler.handleRow(command);
		// The row is released only when the handler has left the element unprocessed.
		if (!row.getElement().isProcessed())
			command.release();
	}

	private void flatten(DataRow row, String prefix, Object node)
	{
		if (node instanceof JSONObject)
		{
			JSONObject object = (JSONObject)node;
			for (String key : object.keySet())
				if (flattenNested || isPlain(object.get(key)))
					flattenValue(row, prefix + key, object.get(key));
		}
		else if (node instanceof JSONArray)
		{
			JSONArray array = (JSONArray)node;
			// Array items are named by position from 0, not from indexBase.
			for (int i = 0; i < array.length(); i++)
				flattenValue(row, prefix + i, array.get(i));
		}
	}

	private void flattenValue(DataRow row, String name, Object value)
	{
		if (!isPlain(value))
			flatten(row, name + separator, value);
		else
			put(row, name, value);
	}

	private static boolean isPlain(Object value)
	{
		return !(value instanceof JSONObject || value instanceof JSONArray);
	}

	private static void put(DataRow row, String name, Object value)
	{
		// JSON null becomes a null value, not the text "null".
		row.put(name, value == JSONObject.NULL ? null : value.toString());
	}

	/**
	 * Returns the node at the path ("/json/errors/[1]/message": "json" is the document, "[n]"
	 * the item of an array counted from indexBase), or null.
	 */
	public static Object select(Object root, String path, int indexBase)
	{
		List<String> segments = segments(path);
		Object node = root;
		for (String segment : segments)
		{
			// An index step on an array counts from indexBase, so with base 1 "[1]" is item 0. An
			// index out of range gives null, and a non-numeric one throws NumberFormatException.
			if (segment.startsWith("[") && segment.endsWith("]") && node instanceof JSONArray)
				node = ((JSONArray)node).opt(Integer.parseInt(segment.substring(1, segment.length() - 1)) - indexBase);
			else if (node instanceof JSONObject)
				node = ((JSONObject)node).opt(segment);
			else if (node instanceof JSONArray)
			{
				// A name step on an array gathers that field from each object item. Items without
				// the field are skipped, so the result can be an empty array rather than null.
				JSONArray values = new JSONArray();
				for (Object item : (JSONArray)node)
					if (item instanceof JSONObject && ((JSONObject)item).has(segment))
						values.put(((JSONObject)item).get(segment));
				node = values;
			}
			else
				return null;
			if (node == null || node == JSONObject.NULL)
				return null;
		}
		return node;
	}

	/**
	 * The steps of a path below the document node "json".
	 */
	private static List<String> segments(String path)
	{
		List<String> segments = new ArrayList<String>();
		// Empty steps from leading, trailing or doubled slashes are dropped, and a "json" step is
		// removed only when it comes first.
		for (String segment : path.split("/"))
			if (segment.length() > 0)
				segments.add(segment);
		if (!segments.isEmpty() && segments.get(0).equals("json"))
			segments.remove(0);
		return segments;
	}
}
