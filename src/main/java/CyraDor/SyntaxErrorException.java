package CyraDor;

/**
 * A statement that could not be parsed.
 */
public class SyntaxErrorException extends DataException
{
}
