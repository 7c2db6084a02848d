package CyraDor;

import java.util.Hashtable;

/**
 * A request to the service: URL, content type, accepted type, authorization, the JSON paths
 * where a reply's error text is found, and the body.
 */
public class HttpRequest
{
	private String url;
	private String contentType;
	private String accept;
	private String authScheme;
	private String authorization;
	/**
	 * Starts empty, so HttpExecutor falls back to the status line.
	 */
	private Hashtable<String, String[]> errorPaths = new Hashtable<String, String[]>();
	/**
	 * Null sends no body.
	 */
	private byte[] body;

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getContentType()
	{
		return contentType;
	}

	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

	public String getAccept()
	{
		return accept;
	}

	public void setAccept(String accept)
	{
		this.accept = accept;
	}

	/**
	 * "NONE" sends the authorization value as it is given.
	 */
	public void setAuthScheme(String authScheme)
	{
		this.authScheme = authScheme;
	}

	public String getAuthorization()
	{
		return authorization;
	}

	/**
	 * Sent as the Authorization header; null sends none.
	 */
	public void setAuthorization(String authorization)
	{
		this.authorization = authorization;
	}

	/**
	 * The paths under "errormessagepath", tried in order.
	 */
	public Hashtable<String, String[]> getErrorPaths()
	{
		return errorPaths;
	}

	public void setErrorPaths(Hashtable<String, String[]> errorPaths)
	{
		// The table is kept, not copied.
		this.errorPaths = errorPaths;
	}

	public byte[] getBody()
	{
		return body;
	}

	public void setBody(byte[] body)
	{
		// The array is kept, not copied, so changes made before sending reach the request.
		this.body = body;
	}
}
