package CyraDor;

/**
 * One call of a processor by the host, with the item it works on.
 */
public class ProcessingSession
{
	private Command message;

	public ProcessingSession(Command message)
	{
		this.message = message;
	}

	public Command getMessage()
	{
		return message;
	}
}
