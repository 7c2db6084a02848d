package CyraDor;

import java.nio.charset.StandardCharsets;

/**
 * Turns encoded text bytes back into a String.
 */
public class TextConverter
{
	/**
	 * Decodes UTF-8 bytes (ASCII included).
	 */
	public static String convert(byte[] bytes)
	{
		// Malformed UTF-8 sequences become the replacement character rather than throwing.
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
