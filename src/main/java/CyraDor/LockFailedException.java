package CyraDor;

/**
 * A lock that could not be taken.
 */
public class LockFailedException extends DataException
{
}
