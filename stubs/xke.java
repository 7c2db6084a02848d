package CyraDor;

/**
 * Stand-in for the AS4 client component's listener interface, to which AS4MessageClient passes the
 * events of {@link yra}; the status arrives at {@code a(String)}.
 */
public interface xke
{
	void a(int resultCode, String responseBody);

	void b(int returnCode, String errorSummary);

	void a(int statusCode);

	void c(int errorCode, String logs);

	void b(String params, String result);

	void a(String param, String result);

	void a(String message, String url, String header, String body);

	void a(String socket, String host, String method, String address, String status, boolean temp);

	void a(String on, String from, String method, byte[] bytes);

	void a(byte[] data, String url, String status, String statusReason, boolean[] running);

	void a(String status);

	void b(int remainingSeconds);

	void a(String message, String[] values, String notify, boolean[] cancel);

	void a(int percentComplete, long totalBytes, int bytesPerSecond, byte[] bytesSoFar);
}
