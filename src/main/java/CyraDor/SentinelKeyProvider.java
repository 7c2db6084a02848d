package CyraDor;

/**
 * Sentinel key provider.
 * 
 */
class SentinelKeyProvider extends KeyLookup
{
	/**
	 * The two sentinels are distinct objects, so callers can tell which lookup produced a key by
	 * identity.
	 */
	private Object sentinelA = new Object();
	private Object sentinelB = new Object();
	
	/**
	 * Initializes a new instance.
	 */
	public SentinelKeyProvider()
	{
	}
	
	/**
	 * Returns the second sentinel object.
	 */
	@Override
	public Object lookupKey(String protocol, String host, String password, String label)
	{
		return sentinelB;
	}
	
	/**
	 * Returns the first sentinel object.
	 */
	@Override
	public Object lookupAlternateKey(String protocol, String host, String password, String label)
	{
		return sentinelA;
	}
}
