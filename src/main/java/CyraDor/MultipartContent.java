package CyraDor;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data body: parts of content, each with its header lines, separated by the
 * boundary.
 */
public class MultipartContent
{
	private String boundary;
	private List<Part> parts = new ArrayList<Part>();

	public void setBoundary(String boundary)
	{
		this.boundary = boundary;
	}

	public Part addPart(String content)
	{
		Part part = new Part(content);
		parts.add(part);
		return part;
	}

	/**
	 * Sets the request's body to the parts.
	 */
	public void writeTo(HttpRequest request)
	{
		StringBuilder body = new StringBuilder();
		for (Part part : parts)
		{
			// Each part opens with "--" and the boundary, then its header lines, a blank line, the
			// content and a CRLF.
			body.append("--").append(boundary).append("\r\n");
			for (String header : part.headers)
				body.append(header).append("\r\n");
			body.append("\r\n").append(part.content).append("\r\n");
		}
		// The closing delimiter ends in "--". With no parts, the body holds only this line.
		body.append("--").append(boundary).append("--\r\n");
		// The whole body, content and headers alike, is encoded as UTF-8.
		request.setBody(body.toString().getBytes(StandardCharsets.UTF_8));
	}

	public static class Part
	{
		private String content;
		private List<String> headers = new ArrayList<String>();

		Part(String content)
		{
			this.content = content;
		}

		/**
		 * Adds a header line such as "Content-Type: text/csv".
		 */
		public Part addHeader(String header)
		{
			headers.add(header);
			return this;
		}
	}
}
