package CyraDor;

/**
 * Stand-in for the events the embedded AS4 client component ({@link ok}) fires at its owner,
 * under the names AS4MessageClient gives them.
 */
public interface yra
{
	void a(int resultCode, String responseBody);

	void b(int returnCode, String errorSummary);

	void a(int statusCode);

	/** An error, fired before the failing call throws. */
	void c(int errorCode, String logs);

	void b(String params, String result);

	void a(String param, String result);

	void a(String message, String url, String header, String body);

	void a(String socket, String host, String method, String address, String status, boolean temp);

	void a(String on, String from, String method, byte[] bytes);

	void a(byte[] data, String url, String status, String statusReason, boolean[] running);

	/** A status, fired for each option the component takes. */
	void b_(String status);

	void b(int remainingSeconds);

	void a(String message, String[] values, String notify, boolean[] cancel);

	void a(int percentComplete, long totalBytes, int bytesPerSecond, byte[] bytesSoFar);
}
