package CyraDor;

/**
 * The JSON node a row was read from. A handler marks it processed when it has used the row
 * itself, so that the row is not handed on as a result row.
 */
public class JsonElement
{
	private Object node;
	/**
	 * False until a handler marks it; JsonResponseReader releases the row when it is still false
	 * once the handler returns.
	 */
	private boolean processed;

	public JsonElement(Object node)
	{
		this.node = node;
	}

	public Object getNode()
	{
		return node;
	}

	public boolean isProcessed()
	{
		return processed;
	}

	public void setProcessed(boolean processed)
	{
		this.processed = processed;
	}
}
