package CyraDor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the embedded protocol engine. It keeps its settings by name and records the
 * commands it is given, reporting each as its status; it talks to no peer.
 */
public class ProtocolEngine
{
	/** Set while the owner applies its settings; no event reaches the callback then. */
	public boolean configuring;

	private final EngineCallback callback;

	private final Map<String, String> settings = new HashMap<>();

	private final List<String> commands = new ArrayList<>();

	/**
	 * @param callback receives the events
	 * @param owner the object the real engine names as the source of its events; not used here
	 */
	public ProtocolEngine(EngineCallback callback, Object owner)
	{
		this.callback = callback;
	}

	public void setVerbose(boolean value)
	{
		settings.put("Verbose", String.valueOf(value));
	}

	public void setPrefix(String value)
	{
		settings.put("Prefix", value);
	}

	public void setMode(int value)
	{
		settings.put("Mode", String.valueOf(value));
	}

	public void setSuffix(String value)
	{
		settings.put("Suffix", value);
	}

	public void setStrict(boolean value)
	{
		settings.put("Strict", String.valueOf(value));
	}

	public void setRetries(int value)
	{
		settings.put("Retries", String.valueOf(value));
	}

	public void setTimeout(int value)
	{
		settings.put("Timeout", String.valueOf(value));
	}

	/** Records the command and reports it as the status; an empty command is an error. */
	public void execute(EngineCommand command)
	{
		if (StringUtil.isNullOrEmpty(command.text))
			throw error(20, "Empty command.");
		commands.add(command.text);
		if (!configuring)
			callback.onStatus(command.text);
	}

	/** Returns the setting of that name, or with "Commands" the commands executed, one a line. */
	public String query(String name)
	{
		if (name.equals("Commands"))
			return String.join("\n", commands);
		String value = settings.get(name);
		if (value == null)
			throw error(21, "Unknown setting: " + name);
		return value;
	}

	/** Reports the error to the callback (unless configuring) and returns it to be thrown. */
	private CoreException error(int code, String message)
	{
		if (!configuring)
			callback.onError(code, message);
		return new CoreException(code, message);
	}
}
