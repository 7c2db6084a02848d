package CyraDor;

/**
 * A row read from a JSON response, with the element it came from.
 */
public class JsonRow extends DataRow
{
	private JsonElement element;

	public JsonRow(JsonElement element)
	{
		// The element is shared with the reader, which checks its processed flag after the handler
		// has run.
		this.element = element;
	}

	public JsonElement getElement()
	{
		return element;
	}
}
