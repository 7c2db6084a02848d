package CyraDor;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in GCM mode on javax.crypto with a 128-bit tag. The IV is the first IV-length bytes of the
 * nonce given by the caller.
 */
public class AesGcmCipher implements SymmetricCipher, AeadCipher, DirectionalCipher
{
	private static final int TAG_BITS = 128;

	/**
	 * Kept by reference, so changes to the caller's array reach the IV of engines created later.
	 */
	private final byte[] nonce;
	private SecretKeySpec key;
	private int ivBits;
	private byte[] aad = ByteArrays.EMPTY;

	public AesGcmCipher(byte[] nonce)
	{
		this.nonce = nonce;
	}

	@Override
	public void setKey(byte[] key)
	{
		this.key = new SecretKeySpec(key, "AES");
	}

	@Override
	public void setIvLength(int bits)
	{
		this.ivBits = bits;
	}

	@Override
	public void setAssociatedData(byte[] aad)
	{
		// Null is stored as no data, so createEngine never sees null.
		this.aad = aad == null ? ByteArrays.EMPTY : aad;
	}

	@Override
	public int getTagLength()
	{
		return TAG_BITS;
	}

	/**
	 * Does nothing: the direction is chosen by createEncryptor and createDecryptor.
	 */
	@Override
	public void setEncrypting(boolean encrypting)
	{
	}

	@Override
	public CipherEngine createEncryptor() throws CryptoException
	{
		return createEngine(Cipher.ENCRYPT_MODE);
	}

	@Override
	public CipherEngine createDecryptor() throws CryptoException
	{
		return createEngine(Cipher.DECRYPT_MODE);
	}

	private CipherEngine createEngine(int mode) throws CryptoException
	{
		try
		{
			Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
			// Uses only the first ivBits / 8 bytes of the nonce; a 96-bit length takes 12 bytes.
			aes.init(mode, this.key, new GCMParameterSpec(TAG_BITS, this.nonce, 0, this.ivBits / 8));
			// updateAAD is skipped for empty data, as it must come before any update of the
			// engine.
			if (this.aad.length > 0)
				aes.updateAAD(this.aad);
			// The engine is given the tag in bytes: 128 / 8 = 16.
			return new AesGcmEngine(aes, mode == Cipher.ENCRYPT_MODE, TAG_BITS / 8);
		}
		catch (GeneralSecurityException e)
		{
			throw new CryptoException("Cannot start AES-GCM: " + e.getMessage(), e);
		}
	}
}
