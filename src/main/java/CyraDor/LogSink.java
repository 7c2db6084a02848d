/*
 * Receives log messages at debug, info, warning or error level, or with a numeric code.
 */
package CyraDor;

/**
 * LogSink interface.
 */
public interface LogSink
{
	void logMessageWithCode(int code, String message);
	void logDebug(String message);
	void logInfo(String message);
	void logWarning(String message);
	void logError(String message);
}
