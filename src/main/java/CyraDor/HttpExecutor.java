package CyraDor;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Sends requests over HTTP.
 */
public class HttpExecutor
{
	/**
	 * One client for all requests; HttpClient is thread-safe and reuses connections.
	 */
	private static final HttpClient CLIENT = HttpClient.newHttpClient();

	/**
	 * Sends the exchange's request with the method and returns the reply's body, recording its
	 * status and headers in the exchange. A reply outside 2xx is an error whose message is the
	 * first text found at the request's error paths, else the status line.
	 */
	public String send(HttpExchange exchange, String method) throws DataException
	{
		HttpRequest request = exchange.getRequest();
		java.net.http.HttpRequest.Builder builder = java.net.http.HttpRequest.newBuilder(URI.create(request.getUrl()));
		if (request.getContentType() != null)
			builder.header("Content-Type", request.getContentType());
		if (request.getAccept() != null)
			builder.header("Accept", request.getAccept());
		if (request.getAuthorization() != null)
			builder.header("Authorization", request.getAuthorization());
		// A null body sends none.
		builder.method(method, request.getBody() == null ? java.net.http.HttpRequest.BodyPublishers.noBody()
				: java.net.http.HttpRequest.BodyPublishers.ofByteArray(request.getBody()));

		HttpResponse<String> response;
		try
		{
			response = CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw new RequestException(method + " " + request.getUrl() + " failed: " + e);
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag that catching InterruptedException cleared.
			Thread.currentThread().interrupt();
			throw new RequestException(method + " " + request.getUrl() + " was interrupted.");
		}

		// Recorded before the status check, so the exchange holds the status of a failed reply
		// too.
		exchange.setResponse(response.statusCode(), response.headers().map());
		// E.g. 204 passes, while 301 and 404 throw; the default client does not follow redirects.
		if (response.statusCode() / 100 != 2)
			throw QueryErrors.create(response.statusCode(), errorText(request, response), new Object[0]);
		return response.body();
	}

	private static String errorText(HttpRequest request, HttpResponse<String> response)
	{
		// Without error paths, the status line is always the message.
		String[] paths = request.getErrorPaths().get("errormessagepath");
		if (paths != null)
		{
			try
			{
				// A body that is not JSON throws JSONException, a RuntimeException caught below.
				Object json = new JSONTokener(response.body()).nextValue();
				for (String path : paths)
				{
					Object text = JsonResponseReader.select(json, path, 1);
					// Only a scalar is used; an object or array found at a path moves on to the
					// next path.
					if (text != null && !(text instanceof JSONObject) && !(text instanceof JSONArray))
						return text.toString();
				}
			}
			catch (RuntimeException e)
			{
				// not JSON: the status line is the message
			}
		}
		return "HTTP " + response.statusCode();
	}
}
