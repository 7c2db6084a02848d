/*
 * Wraps an internal client object, presets its configuration in the constructor, and exposes
 * option, argument and setting calls that rethrow its checked ComponentException as
 * UncheckedComponentException. The class implements yra and passes itself to the client, so client
 * callbacks arrive in its methods. Each callback is forwarded to the optional listener and does
 * nothing when no listener was given. Most callbacks forward to the listener method with the same
 * name and arguments, but a few are remapped.
 */
package CyraDor;

public class AS4MessageClient implements yra 
{
	/**
	 * Created once in the constructor and shared by every method below.
	 */
	private ok client = null;
	private xke listener = null;
	
	public AS4MessageClient() 
	{
		// The no-argument and one-argument constructors chain down to the three-argument one,
		// passing null for each missing value.
		this(null);
	}

	public AS4MessageClient(xke listener) 
	{
		this(listener, null);
	}
	
	public AS4MessageClient(xke listener, Object context) 
	{
		this.listener = listener;
		try {
			// With a null context, the client gets this wrapper as its context as well as its
			// callback target.
			this.client = new ok(this, context == null ? this : context);
			// bQ is set to true before the setter calls below and cleared after them. The clearing
			// still runs when a setter throws, because the catch handles the exception first.
			this.client.bQ = true;
			this.client.e(false);
			this.client.w("");
			this.client.l("");
			
			this.client.c_(0);
			this.client.r("");
			this.client.n("AES128GCM");
			this.client.P("");
			this.client.O("");
			
			this.client.m("");
			this.client.m(0);
			this.client.l(0);
			this.client.s("");
			this.client.t("http://docs.oasis-open.org/ebxml-msg/as4/200902/service");

			this.client.v("http://docs.oasis-open.org/ebxml-msg/as4/200902/action");
			this.client.u("");
			this.client.z("sha-256");
			this.client.I(0);
			this.client.i(60);
			this.client.Q("");
			this.client.q(0);
			this.client.R("");
			this.client.aj("");
		} catch (ComponentException ex) {
			// configuration failures are ignored
		}
		this.client.bQ = false;
	}

	public void addOption(String xmlElementWithAttibutes) 
	{
		try {
			// Failures are rethrown as UncheckedComponentException, so callers need not declare them.
			this.client.a(new fr(xmlElementWithAttibutes));
		} catch (ComponentException e) {
			throw new UncheckedComponentException(e);
		}
	}

	public void addOptionWithArgs(int opt, String arg, String keystoreFile, String keystorePassword) 
	{
		try {
			this.client.a(new fr(opt, arg, keystoreFile, keystorePassword));
		} catch (ComponentException e) {
			throw new UncheckedComponentException(e);
		}
	}

	public String getSetting(String value) 
	{
		try {
			// Passes the string to the client's aU lookup and returns its answer unchanged.
			return this.client.aU(value);
		} catch (ComponentException e) {
			throw new UncheckedComponentException(e);
		}
	}

	@Override
	public void a(int resultCode, String responseBody) 
	{
		if (this.listener != null)
			this.listener.a(resultCode, responseBody);
	}

	@Override
	public void b(int returnCode, String errorSummary) 
	{
		if (this.listener != null)
			this.listener.b(returnCode, errorSummary);
	}

	@Override
	public void a(int statusCode) 
	{
		if (this.listener != null)
			this.listener.a(statusCode);
	}

	@Override
	public void c(int errorCode, String logs) 
	{
		if (this.listener != null)
			this.listener.c(errorCode, logs);
	}

	/**
	 * The two String-pair callbacks are crossed: b(String, String) forwards to listener.a, and
	 * a(String, String) forwards to listener.b.
	 */
	@Override
	public void b(String params, String result) 
	{
		if (this.listener != null)
			this.listener.a(params, result);
	}

	@Override
	public void a(String param, String result) 
	{
		if (this.listener != null)
			this.listener.b(param, result);
	}

	@Override
	public void a(String message, String url, String header, String body) 
	{
		if (this.listener != null)
			this.listener.a(message, url, header, body);
	}

	@Override
	public void a(String socket, String host, String method, String address, String status, boolean temp) 
	{
		if (this.listener != null)
			this.listener.a(socket, host, method, address, status, temp);
	}

	@Override
	public void a(String on, String from, String method, byte[] bytes) 
	{
		if (this.listener != null)
			this.listener.a(on, from, method, bytes);
	}

	@Override
	public void a(byte[] data, String url, String status, String statusReason, boolean[] running) 
	{
		if (this.listener != null)
			this.listener.a(data, url, status, statusReason, running);
	}

	@Override
	public void b_(String status) 
	{
		// b_ forwards the status to the listener's single-String a method.
		if (this.listener != null)
			this.listener.a(status);
	}

	@Override
	public void b(int remainingSeconds) 
	{
		if (this.listener != null)
			this.listener.b(remainingSeconds);
	}

	@Override
	public void a(String message, String[] values, String notify, boolean[] cancel) 
	{
		if (this.listener != null)
			this.listener.a(message, values, notify, cancel);
	}

	@Override
	public void a(int percentComplete, long totalBytes, int bytesPerSecond, byte[] bytesSoFar) 
	{
		if (this.listener != null)
			this.listener.a(percentComplete, totalBytes, bytesPerSecond, bytesSoFar);
	}
}
