package CyraDor;

/**
 * One call of a procedure by the host, with the item it works on.
 */
public class CommandContext
{
	private Command command;

	public CommandContext(Command command)
	{
		this.command = command;
	}

	public Command getCommand()
	{
		return command;
	}
}
