package CyraDor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Creates the engine errors of the payroll queries and requests: the message is the text with
 * its {0}, {1}... replaced by the arguments in one pass, the code is the number.
 */
public class QueryErrors
{
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\d+)\\}");

	public static EngineException create(int code, String message, Object[] args)
	{
		return create(code, null, message, args);
	}

	public static EngineException create(int code, ErrorCategory category, String message, Object[] args)
	{
		return new EngineException(builder(code, message, args).setCategory(category).build());
	}

	/**
	 * Creates the error of a missing connection property; the property's name is kept as
	 * "exception.property".
	 */
	public static EngineException forProperty(String message, String property, Object[] args)
	{
		// Every missing property gets this same code; the property name tells them apart.
		return new EngineException(builder(327683, message, args).setProperty("exception.property", property).build());
	}

	private static ErrorInfo.Builder builder(int code, String message, Object[] args)
	{
		// The text is replaced in one pass, so "{1}" inside an argument is not replaced again. An
		// index past the arguments stays as written, such as "{2}" with two arguments, and a
		// number too large for int makes parseInt throw.
		String text = PLACEHOLDER.matcher(message).replaceAll(placeholder -> {
			int i = Integer.parseInt(placeholder.group(1));
			// Quoting keeps any '$' or '\' in an argument as it is; a null argument becomes
			// "null".
			return Matcher.quoteReplacement(i < args.length ? String.valueOf(args[i]) : placeholder.group());
		});
		return new ErrorInfo.Builder().setMessage(text).setErrorCode(code)
				.setProperty("exception.code", String.valueOf(code));
	}
}
