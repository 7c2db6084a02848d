package CyraDor;

import java.util.HashMap;
import java.util.Map;

/**
 * A data error built from an {@link ErrorInfo}; it carries the info's properties, a reason and a
 * recoverable flag.
 */
public class EngineException extends DataException
{
	private Map<String, String> properties;
	private ErrorReason reason;
	/**
	 * True unless set otherwise or copied from an engine cause by wrap.
	 */
	private boolean recoverable = true;

	public EngineException(ErrorInfo info)
	{
		// The code passed up is the info's "exception.code", null when it is not set.
		super(info.getProperty("exception.code"), info.getDescription());
		// A copy: later puts here do not change the info.
		this.properties = new HashMap<String, String>(info.getProperties());
	}

	/**
	 * Returns a new error for the info with t as its cause. It keeps the message and code of the
	 * original error as "exception.message" and "exception.code": copied from an engine cause,
	 * taken from any other cause.
	 */
	public static EngineException wrap(Throwable t, ErrorInfo info)
	{
		EngineException error = new EngineException(info);
		error.initCause(t);
		if (t instanceof EngineException)
		{
			EngineException cause = (EngineException)t;
			// Wrapping an already wrapped error keeps the innermost message and code.
			error.properties.put("exception.message", cause.getProperty("exception.message"));
			error.properties.put("exception.code", cause.getProperty("exception.code"));
			error.recoverable = cause.recoverable;
		}
		else
		{
			error.properties.put("exception.message", StringUtil.getMessage(t));
			// Null for a cause that carries no code.
			error.properties.put("exception.code", t instanceof DataException ? ((DataException)t).getCode() : null);
		}
		return error;
	}

	public String getProperty(String name)
	{
		return properties.get(name);
	}

	public EngineException setReason(ErrorReason reason)
	{
		this.reason = reason;
		return this;
	}

	public ErrorReason getReason()
	{
		return reason;
	}

	public boolean isRecoverable()
	{
		return recoverable;
	}

	public void setRecoverable(boolean recoverable)
	{
		this.recoverable = recoverable;
	}
}
