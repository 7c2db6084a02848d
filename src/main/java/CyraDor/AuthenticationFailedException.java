package CyraDor;

/**
 * Credentials that were refused.
 */
public class AuthenticationFailedException extends DataException
{
}
