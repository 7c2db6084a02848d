package CyraDor;

/**
 * Takes part in loading a table's metadata, for the item that loads it.
 */
public interface TableEventHandler
{
	/**
	 * Receives the connection and properties along with the event's command.
	 */
	void onTableEvent(Connector connection, PropertyBag properties, TableEvent ev) throws DataException;
}
