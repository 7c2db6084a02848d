package CyraDor;

/**
 * A cipher whose key is set through this interface rather than through SymmetricCipher.
 */
public interface KeyedCipher
{
	void setKey(byte[] key) throws CryptoException;
}
