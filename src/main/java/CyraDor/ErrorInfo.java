package CyraDor;

import java.util.HashMap;
import java.util.Map;

/**
 * Details of an error: its description, codes, category and named properties such as
 * "exception.code" or "exception.sqlstate".
 */
public class ErrorInfo
{
	private String description;
	private int errorCode;
	private int nativeErrorCode;
	private ErrorCategory category;
	/**
	 * Never null; the builder fills it through setProperty.
	 */
	private Map<String, String> properties = new HashMap<String, String>();

	/**
	 * Returns the named property, or null when it is not set.
	 */
	public String getProperty(String name)
	{
		return properties.get(name);
	}

	Map<String, String> getProperties()
	{
		// The live map, not a copy; EngineException copies it.
		return properties;
	}

	public String getDescription()
	{
		return description;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	/**
	 * Returns 0 when no native code is set.
	 */
	public int getNativeErrorCode()
	{
		return nativeErrorCode;
	}

	public ErrorCategory getCategory()
	{
		return category;
	}

	/**
	 * Returns the description, preceded by the error code in brackets when withCode is set.
	 */
	public String formatMessage(boolean withCode)
	{
		// E.g. code 42 and "Bad row" give "[42] Bad row".
		return withCode ? "[" + errorCode + "] " + description : description;
	}

	/**
	 * Returns a builder filled from the throwable: its message becomes the description, and the
	 * code of a DataException the "exception.code" property.
	 */
	public static Builder builderFor(Throwable t)
	{
		Builder builder = new Builder().setMessage(StringUtil.getMessage(t));
		// A null or empty code leaves the property unset.
		if (t instanceof DataException && !StringUtil.isNullOrEmpty(((DataException)t).getCode()))
			builder.setProperty("exception.code", ((DataException)t).getCode());
		return builder;
	}

	public static class Builder
	{
		/**
		 * build returns this same instance, so setters called after build change the built info.
		 */
		private ErrorInfo info = new ErrorInfo();

		public Builder setMessage(String message)
		{
			info.description = message;
			return this;
		}

		public Builder setCategory(ErrorCategory category)
		{
			info.category = category;
			return this;
		}

		public Builder setErrorCode(int code)
		{
			info.errorCode = code;
			return this;
		}

		public Builder setNativeErrorCode(int code)
		{
			info.nativeErrorCode = code;
			return this;
		}

		public Builder setProperty(String name, String value)
		{
			info.properties.put(name, value);
			return this;
		}

		public ErrorInfo build()
		{
			return info;
		}
	}
}
