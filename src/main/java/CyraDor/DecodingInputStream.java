package CyraDor;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Reads a gzip-compressed stream as its decoded bytes.
 */
public class DecodingInputStream extends GZIPInputStream
{
	/**
	 * Reads the gzip header at once; a stream that is not gzip throws IOException.
	 */
	public DecodingInputStream(InputStream in) throws IOException
	{
		// The header is read here, so a stream that is not gzip fails at construction, before any
		// read.
		super(in);
	}
}
