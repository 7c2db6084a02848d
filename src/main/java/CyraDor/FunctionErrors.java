package CyraDor;

import java.text.MessageFormat;

/**
 * Creates the errors of the scalar functions.
 */
public class FunctionErrors
{
	/**
	 * Returns the message text to use for the given text.
	 */
	public static String message(String text)
	{
		return text;
	}

	/**
	 * Returns an error whose message is the message with its {0}, {1}... replaced by the
	 * arguments; the source is kept as "exception.source".
	 */
	public static EngineException create(String source, String message, Object[] args)
	{
		// MessageFormat treats single quotes as escapes, so a lone ' in the message disappears; ''
		// gives one.
		return new EngineException(new ErrorInfo.Builder().setMessage(MessageFormat.format(message, args))
				.setProperty("exception.source", source).build());
	}
}
