package CyraDor;

/**
 * Stand-in for a command of the embedded protocol engine ({@link ProtocolEngine}): a command line,
 * or an entry of an opcode and three values.
 */
public class EngineCommand
{
	/** The command as the engine records it. */
	final String text;

	public EngineCommand(String command)
	{
		text = command;
	}

	public EngineCommand(int opcode, String v1, String v2, String v3)
	{
		text = opcode + " " + v1 + " " + v2 + " " + v3;
	}
}
