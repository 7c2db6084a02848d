package CyraDor;

/**
 * A cipher told which direction it is to work in.
 */
public interface DirectionalCipher
{
	/**
	 * True to encrypt, false to decrypt.
	 */
	void setEncrypting(boolean encrypting);
}
