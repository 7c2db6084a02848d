package CyraDor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class StreamHelper
{
	/**
	 * Returns a stream over a source that is an InputStream (itself) or a byte array; no source
	 * or any other kind throws IOException.
	 */
	public static InputStream toInputStream(Object src) throws IOException
	{
		// A given InputStream is returned as is, not wrapped, so closing the result closes the
		// caller's stream.
		if (src instanceof InputStream)
			return (InputStream) src;
		if (src instanceof byte[])
			return new ByteArrayInputStream((byte[]) src);
		throw new IOException("No readable source: " + src);
	}
}
