/*
 * Makes key pairs and agrees on shared secrets for the curve ids of EcKey, with CURVES indexed by
 * those ids. NIST curves go through the JDK "EC" algorithm and keep their public point as 04 X Y.
 * X25519 and X448 go through the curve-named XDH algorithms and keep the raw public key.
 * computeSharedSecret turns the peer's stored bytes back into a JDK PublicKey and runs agreement
 * with the private key that generateKey set.
 */
package CyraDor;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.NamedParameterSpec;
import java.security.spec.XECPublicKeySpec;
import java.util.Arrays;

import javax.crypto.KeyAgreement;

/**
 * Key generation and key agreement on the JDK's EC (ids 0 to 2) and XDH (ids 3 to 6) curves.
 */
class EcMath
{
	/**
	 * Ids 3 and 5 both name X25519, and 4 and 6 both name X448; the order must match EcKey's
	 * KEY_SIZES.
	 */
	private static final String[] CURVES = { "secp256r1", "secp384r1", "secp521r1", "X25519", "X448", "X25519", "X448" };

	/**
	 * Generates a key pair on the curve; an unknown id throws CryptoException.
	 */
	static EcKey generateKey(int curveId) throws CryptoException
	{
		// Checked before CURVES is indexed, so a bad id gives CryptoException and not an array
		// index error.
		if (curveId < 0 || curveId >= CURVES.length)
			throw new CryptoException("Unknown curve id " + curveId + ".");

		EcKey key = new EcKey();
		key.curveId = curveId;
		try
		{
			// XDH curves are chosen by the algorithm name itself; EC needs the named curve given
			// to initialize.
			KeyPairGenerator generator = KeyPairGenerator.getInstance(key.isRaw() ? CURVES[curveId] : "EC");
			if (!key.isRaw())
				generator.initialize(new ECGenParameterSpec(CURVES[curveId]));
			KeyPair pair = generator.generateKeyPair();
			key.privateKey = pair.getPrivate();

			// The raw XDH key is the tail of the X.509 encoding.
			byte[] encoded = pair.getPublic().getEncoded();
			if (key.isRaw())
				key.rawKey = Arrays.copyOfRange(encoded, encoded.length - key.getKeySize() / 8, encoded.length);
			else
			{
				ECPoint w = ((ECPublicKey) pair.getPublic()).getW();
				int len = key.getFieldLength();
				// For secp521r1 the field length is (521 + 7) / 8 = 66, so keyData is 133 bytes.
				key.keyData = new byte[1 + 2 * len];
				key.keyData[0] = 4;
				putUnsigned(w.getAffineX(), key.keyData, 1, len);
				putUnsigned(w.getAffineY(), key.keyData, 1 + len, len);
			}
		}
		catch (GeneralSecurityException e)
		{
			throw new CryptoException("Cannot generate a key on " + CURVES[curveId] + ".", e);
		}
		return key;
	}

	/**
	 * Agrees on the secret of the private key and the peer's public key; failures are unchecked.
	 */
	static byte[] computeSharedSecret(EcKey priv, EcKey pub)
	{
		try
		{
			// priv must hold a private key; a peer's EcKey has none.
			KeyAgreement agreement = KeyAgreement.getInstance(pub.isRaw() ? "XDH" : "ECDH");
			agreement.init(priv.privateKey);
			agreement.doPhase(toPublicKey(pub), true);
			return agreement.generateSecret();
		}
		catch (GeneralSecurityException e)
		{
			// Checked failures become unchecked, with the cause kept.
			TransportException error = new TransportException("Key agreement failed: " + e.getMessage());
			error.initCause(e);
			throw error;
		}
	}

	private static PublicKey toPublicKey(EcKey key) throws GeneralSecurityException
	{
		String curve = CURVES[key.curveId];
		if (key.isRaw())
		{
			// The raw key is little-endian.
			byte[] u = new byte[key.rawKey.length];
			// Reversed into big-endian order for BigInteger, whose signum of 1 keeps the value
			// non-negative.
			for (int i = 0; i < u.length; i++)
				u[i] = key.rawKey[u.length - 1 - i];
			return KeyFactory.getInstance("XDH").generatePublic(
				new XECPublicKeySpec(new NamedParameterSpec(curve), new BigInteger(1, u)));
		}

		AlgorithmParameters params = AlgorithmParameters.getInstance("EC");
		params.init(new ECGenParameterSpec(curve));
		int len = key.getFieldLength();
		ECPoint w = new ECPoint(new BigInteger(1, Arrays.copyOfRange(key.keyData, 1, 1 + len)),
			new BigInteger(1, Arrays.copyOfRange(key.keyData, 1 + len, 1 + 2 * len)));
		return KeyFactory.getInstance("EC").generatePublic(
			new ECPublicKeySpec(w, params.getParameterSpec(ECParameterSpec.class)));
	}

	/**
	 * Writes a non-negative number big-endian into <code>len</code> bytes.
	 */
	private static void putUnsigned(BigInteger value, byte[] out, int off, int len)
	{
		byte[] bytes = value.toByteArray();
		int n = Math.min(bytes.length, len);
		// toByteArray may add a 0x00 sign byte or drop leading zeros. With len 32, 33 bytes copy
		// their last 32; 31 bytes land one byte in, leaving a leading zero.
		System.arraycopy(bytes, bytes.length - n, out, off + len - n, n);
	}
}
