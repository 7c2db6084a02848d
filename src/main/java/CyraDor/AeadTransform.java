package CyraDor;

/**
 * Authenticated encryption of data passed in one or more parts; the last part has <code>lastPart</code> set.
 */
public interface AeadTransform
{
	/**
	 * A pass runs until a call with lastPart set; earlier calls continue the same pass.
	 */
	byte[] encrypt(byte[] indata, int inpos, int inlen, boolean lastPart) throws Exception;

	byte[] decrypt(byte[] indata, int inpos, int inlen, boolean lastPart) throws Exception;

	/**
	 * Encrypts, appending the authentication tag to the output of the final part.
	 */
	byte[] encryptWithTag(byte[] indata, int inpos, int inlen, boolean lastPart) throws Exception;

	/**
	 * Decrypts, taking the authentication tag from the end of the final part.
	 */
	byte[] decryptWithTag(byte[] indata, int inpos, int inlen, boolean lastPart) throws Exception;

	/**
	 * Sets the key (an empty key keeps the current one), the IV length in bytes and the associated
	 * data, and prepares an engine for the given direction.
	 */
	void init(byte[] key, int ivLenBytes, byte[] aad, boolean encryption) throws CryptoException;
}
