package CyraDor;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers of the metadata cache.
 */
public class CacheUtil
{
	/**
	 * Returns the key of a name: trimmed, without enclosing [], "" or `` quotes, lower-cased;
	 * null stays null.
	 */
	public static String normalizeKey(String name)
	{
		if (name == null)
			return null;
		String key = name.trim();
		// Strips one matching pair only: " [Emp Name] " becomes "emp name"; "[x\"" keeps its
		// brackets.
		if (key.length() >= 2 && (key.startsWith("[") && key.endsWith("]")
				|| "\"`".indexOf(key.charAt(0)) >= 0 && key.charAt(key.length() - 1) == key.charAt(0)))
			key = key.substring(1, key.length() - 1);
		// Locale.ROOT keeps the key the same whatever the default locale is.
		return key.toLowerCase(Locale.ROOT);
	}

	/**
	 * Returns a new, synchronized, insertion-ordered copy of the map, taken under the map's
	 * lock.
	 */
	public static <K, V> Map<K, V> copyMap(Map<K, V> map)
	{
		// A synchronizedMap locks on itself, so this blocks its writers while the copy is taken.
		synchronized (map)
		{
			// The copy is shallow: keys and values are shared with the source.
			return Collections.synchronizedMap(new LinkedHashMap<K, V>(map));
		}
	}
}
