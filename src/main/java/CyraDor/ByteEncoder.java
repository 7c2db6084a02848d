package CyraDor;

import java.util.Base64;

/**
 * Base64 encoding of bytes.
 */
public class ByteEncoder
{
	/**
	 * Encodes data as Base64 text bytes, on one line when singleLine is set and otherwise broken
	 * into MIME lines of 76 characters.
	 */
	public static byte[] encode(byte[] data, boolean singleLine)
	{
		// MIME output breaks lines with CRLF and puts no separator after the last line.
		return (singleLine ? Base64.getEncoder() : Base64.getMimeEncoder()).encode(data);
	}
}
