package CyraDor;

import java.math.BigInteger;

/**
 * A key agreement between the local side and a peer: each side sends its local key data and
 * computes the shared secret from the peer's.
 */
abstract class KeyExchange
{
	/** The size in bits of the peer's key. */
	int keyBits;
	/** The TLS id of the curve, where one is stored. */
	int tlsCurveId;

	public abstract byte[] getLocalKeyData();

	public abstract byte[] getLocalKeyBlob();

	public abstract void setPrime(BigInteger prime);

	public abstract void setGenerator(BigInteger generator);

	public abstract void prepare();

	public abstract void generateKeys(int keySize) throws CryptoException;

	public abstract byte[] computeSecret();

	public abstract byte[] computeSecretBlob();

	public abstract void setPeerKeyData(byte[] data);
}
