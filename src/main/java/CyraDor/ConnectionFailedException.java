package CyraDor;

/**
 * A connection that could not be made.
 */
public class ConnectionFailedException extends DataException
{
}
