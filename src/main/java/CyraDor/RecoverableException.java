package CyraDor;

/**
 * An error after which the operation may be tried again.
 */
public class RecoverableException extends DataException
{
}
