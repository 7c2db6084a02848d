package CyraDor;

/**
 * Looks up the key object for a protocol, host, password and label.
 */
abstract class KeyLookup
{
	public abstract Object lookupKey(String protocol, String host, String password, String label);

	public abstract Object lookupAlternateKey(String protocol, String host, String password, String label);
}
