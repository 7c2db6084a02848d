package CyraDor;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Builds a JSON object from values put at paths such as "json/workAddress/city" or
 * "json/customTextFields[0]/value"; "json" is the object itself, and the objects and arrays on
 * the way are made as needed.
 */
public class JsonBuilder
{
	private JSONObject root = new JSONObject();

	/**
	 * Puts the value, typed by JsonType, at the path; a null value is written as null.
	 */
	public void put(String path, String value, int type)
	{
		// A path of "json" alone puts nothing.
		String[] steps = path.split("/");
		Object parent = root;
		// Starts at 1: steps[0] is "json", the root itself.
		for (int i = 1; i < steps.length; i++)
		{
			String name = steps[i];
			int index = -1;
			if (name.endsWith("]"))
			{
				// E.g. "customTextFields[0]" gives index 0 and the name customTextFields.
				index = Integer.parseInt(name.substring(name.indexOf('[') + 1, name.length() - 1));
				name = name.substring(0, name.indexOf('['));
			}
			boolean last = i == steps.length - 1;
			JSONObject object = (JSONObject)parent;
			if (index < 0)
			{
				if (last)
					object.put(name, toJson(value, type));
				else
					parent = child(object, name);
			}
			else
			{
				JSONArray array = object.optJSONArray(name);
				if (array == null)
					object.put(name, array = new JSONArray());
				if (last)
					array.put(index, toJson(value, type));
				else
				{
					// An existing entry that is not an object is replaced by an empty one.
					if (array.optJSONObject(index) == null)
						array.put(index, new JSONObject());
					parent = array.getJSONObject(index);
				}
			}
		}
	}

	private static JSONObject child(JSONObject object, String name)
	{
		// A value under the name that is not an object is replaced by an empty one.
		JSONObject child = object.optJSONObject(name);
		if (child == null)
			object.put(name, child = new JSONObject());
		return child;
	}

	private static Object toJson(String value, int type)
	{
		if (value == null)
			return JSONObject.NULL;
		switch (type)
		{
		case JsonType.NUMBER:
			// BigDecimal keeps the digits as written, e.g. "1.10" stays 1.10; text that is not a
			// number throws NumberFormatException.
			return new BigDecimal(value.trim());
		case JsonType.BOOLEAN:
			// Any text but "true", in any case, becomes false.
			return Boolean.valueOf(value.trim());
		case JsonType.RAW:
			// Parsed as JSON, so an object or array can be put whole.
			return new JSONTokener(value).nextValue();
		default:
			return value;
		}
	}

	@Override
	public String toString()
	{
		return root.toString();
	}
}
