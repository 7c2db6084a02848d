package CyraDor;

import java.util.List;
import java.util.Map;

/**
 * One request sent and the status and headers of its reply.
 */
public class HttpExchange
{
	private HttpRequest request;
	private int statusCode;
	/**
	 * Null until setResponse, so getResponseHeader before a reply throws NullPointerException.
	 */
	private Map<String, List<String>> responseHeaders;

	public HttpExchange(HttpRequest request)
	{
		this.request = request;
	}

	public HttpRequest getRequest()
	{
		return request;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	void setResponse(int statusCode, Map<String, List<String>> headers)
	{
		this.statusCode = statusCode;
		this.responseHeaders = headers;
	}

	/**
	 * Returns the first value of the reply header, matched ignoring case, or null.
	 */
	public String getResponseHeader(String name)
	{
		// The scan ignores case whatever map is passed in.
		for (Map.Entry<String, List<String>> header : responseHeaders.entrySet())
			if (header.getKey().equalsIgnoreCase(name) && !header.getValue().isEmpty())
				return header.getValue().get(0);
		return null;
	}
}
