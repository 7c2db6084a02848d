package CyraDor;

/**
 * Unchecked error for malformed XML met by XmlParser.
 */
public class XmlParseException extends RuntimeException
{
	public XmlParseException(String message)
	{
		// Unchecked, so parse errors reach callers without throws clauses.
		super(message);
	}
}
