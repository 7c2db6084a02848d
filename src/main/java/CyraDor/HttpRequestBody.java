package CyraDor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Manages HTTP request body content.
 */
public class HttpRequestBody 
{
	private Object source = null;
	private HeaderList headers = new HeaderList();
	private byte[] body = null;
	private String contentEncoding = "";
	private boolean hasContent = false;
	private boolean compressed = false;

	/**
	 * Resets this object to its default values.
	 */
	private void reset() 
	{
		source = null;
		body = null;
		headers.clear();
		hasContent = false;
		contentEncoding = "";
	}

	/**
	 * Opens an input stream that can be used to read the request body.
	 */
	public InputStream openInputStream() throws TransportException 
	{
		try 
		{
			// A compressed body is decoded while it is read.
			return compressed ? new DecodingInputStream(StreamHelper.toInputStream(this.source)) : StreamHelper.toInputStream(this.source);
		} 
		catch (IOException e) 
		{
			throw new TransportException(4001, "Cannot obtain HTTP request input stream;");
		}
	}

	/**
	 * Reads the request body.
	 */
	private void readBody() throws TransportException 
	{
		// The stream is closed once read, or when reading fails.
		try (InputStream in = openInputStream())
		{
			ByteArrayBuffer buffer = new ByteArrayBuffer();
			byte[] data = new byte[4096];
			int len = 0;
            while ((len = in.read(data, 0, data.length)) > 0)
            	buffer.write(data, 0, len);

            // The body is cached, so the source is read only once.
            body = buffer.toByteArray();
            
		} 
		catch (IOException e) 
		{
			throw new TransportException(305, "Cannot read data from HTTP request.");
		}
	}
	
	/**
	 *  Gets the binary body data, or a default value when there is no source.
	 */
	public byte[] getBody() throws TransportException 
	{
		if (body == null) 
		{
			if (source == null) 
			{
				// With neither a body nor a source, an empty array is returned and never null.
				return ByteArrays.EMPTY;
			}

			readBody();
		}

		return body;
	}
	
	/**
	 * Gets the headers of the current request.
	 */
	public HeaderList getHeaders() 
	{
		return headers;
	}

	/**
	 * Sets the request body.
	 */
	public void setBody(byte[] bytes) 
	{
		if (source != null) 
		{
			reset();
		}

		// An empty array is stored as null, so the body is treated as absent.
		if (bytes != null && bytes.length != 0) 
		{
			body = bytes;
		}
		else 
		{
			body = null;
		}

		// Content exists only when there is a non-empty body and at least one header, so the
		// setters must be called in either order to refresh it.
		hasContent = body != null && body.length > 0 && headers.getEntries().size() > 0;
	}

	/**
	 * Sets the request headers.
	 */
	public void setHeaders(Vector headersList) 
	{
		if (source != null) 
		{
			reset();
		}

		headers.clear();
		if (headersList != null) 
		{
			for (int i = 0; i < headersList.size(); i++) 
			{
				final HttpHeader header = (HttpHeader) headersList.get(i);
				headers.add(header.getName(),header.getValue());
			}
		}

		hasContent = body != null && body.length > 0 && headers.getEntries().size() > 0;
	}
}
