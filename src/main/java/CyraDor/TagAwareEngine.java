package CyraDor;

/**
 * An engine that keeps the authentication tag apart from the data: the tag made by encryption, or
 * the tag that decryption is to check.
 */
public interface TagAwareEngine
{
	byte[] getTag();

	/**
	 * The tag decryption checks against; encryption's tag is read with getTag.
	 */
	void setTag(byte[] tag);
}
