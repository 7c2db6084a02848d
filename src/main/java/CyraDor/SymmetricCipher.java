package CyraDor;

/**
 * A symmetric cipher that makes engines for one direction each.
 */
public interface SymmetricCipher
{
	void setKey(byte[] key) throws CryptoException;

	/**
	 * Each create call returns an engine for one direction only.
	 */
	CipherEngine createEncryptor() throws CryptoException;

	CipherEngine createDecryptor() throws CryptoException;
}
