package CyraDor;

/**
 * The host's notice that a table's metadata is being loaded, for the item that loads it.
 */
public class TableEvent
{
	private Command context;

	/**
	 * The command is held as given; getContext returns the same object.
	 */
	public TableEvent(Command context)
	{
		this.context = context;
	}

	public Command getContext()
	{
		return context;
	}
}
