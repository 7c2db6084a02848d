package CyraDor;

/**
 * The settings of an authenticated cipher.
 */
public interface AeadCipher
{
	/**
	 * Bits, not bytes: AesGcmCipher takes bits/8 leading bytes of its nonce as the IV.
	 */
	void setIvLength(int bits);

	void setAssociatedData(byte[] aad);

	/**
	 * The length of the authentication tag in bits.
	 */
	int getTagLength();
}
