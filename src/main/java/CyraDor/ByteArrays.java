package CyraDor;

/**
 * Shared byte array constants.
 */
public class ByteArrays
{
	/**
	 * Zero length, so one instance can be shared and returned freely.
	 */
	public static final byte[] EMPTY = new byte[0];
}
