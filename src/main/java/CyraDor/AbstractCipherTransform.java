/*
 * Streams data through an authenticated cipher one chunk at a time. init sets the key, IV length,
 * associated data and direction on the shared cipher, then stores an encrypting or decrypting
 * engine that every other method uses, so init must run first. Non-final chunks go through the
 * engine's update and final chunks through doFinal. The tag variants handle the authentication tag
 * at the end: encryptWithTag appends it to the final output, and decryptWithTag splits it off the
 * final input.
 */
package CyraDor;

public abstract class AbstractCipherTransform implements AeadTransform
{
	protected SymmetricCipher cipher;
	protected CipherEngine engine;
	protected boolean initialized;

	@Override
	public byte[] encrypt(byte[] indata, int inpos, int inlen, boolean lastPart)
		throws Exception
	{
		byte[] result;
		if (lastPart)
		{
			result = this.engine.doFinal(indata, inpos, inlen);
		}
		else
		{
			// The output buffer is sized to the input; when update reports fewer bytes written,
			// the array is cut down to that count so no unused trailing zeros are returned.
			result = new byte[inlen];
			int len = this.engine.update(indata, inpos, inlen, result, 0);

			if (len != inlen)
			{
				byte[] newResult = new byte[len];
				System.arraycopy(result, 0, newResult, 0, len);
				result = newResult;
			}
		}
		return result;
	}

	@Override
	public byte[] decrypt(byte[] indata, int inpos, int inlen, boolean lastPart)
		throws Exception
	{
		byte[] retData;
		if (lastPart)
		{
			retData = this.engine.doFinal(indata, inpos, inlen);
		}
		else
		{
			retData = new byte[inlen];
			int len = this.engine.update(indata, inpos, inlen, retData, 0);

			if (len != inlen)
			{
				byte[] newData = new byte[len];
				System.arraycopy(retData, 0, newData, 0, len);
				retData = newData;
			}
		}
		return retData;
	}

	@Override
	public void init(byte[] key, int ivlen, byte[] adata, boolean encryption)
		throws CryptoException
	{
		// An empty key leaves the cipher's current key in place, so a re-init with a new IV or
		// associated data keeps the earlier key. The IV length is then given in bits, ivlen bytes
		// times 8, for example 12 becomes 96.
		if (key.length > 0)
		{
			if (this.cipher instanceof KeyedCipher)
				((KeyedCipher) this.cipher).setKey(key);
			else
				this.cipher.setKey(key);
		}

		((AeadCipher) this.cipher).setIvLength(ivlen * 8);
		((AeadCipher) this.cipher).setAssociatedData(adata);

		// Only the encrypting direction is flagged here; a decrypting init leaves a
		// DirectionalCipher's flag as it was.
		if (this.cipher instanceof DirectionalCipher && encryption)
			((DirectionalCipher) this.cipher).setEncrypting(true);

		//Get correct engine to use based on config
		if (encryption)
			this.engine = this.cipher.createEncryptor();
		else
			this.engine = this.cipher.createDecryptor();
	}

	@Override
	public byte[] encryptWithTag(byte[] indata, int inpos, int inlen, boolean lastPart)
		throws Exception
	{
		byte[] result;
		if (lastPart)
		{
			// append the authentication tag to the final output
			byte[] outdata = this.engine.doFinal(indata, inpos, inlen);
			// The tag is read only after doFinal has processed the last bytes; the result is the
			// final output followed directly by the tag.
			byte[] tagbytes = ((TagAwareEngine) this.engine).getTag();
			result = new byte[outdata.length + tagbytes.length];
			System.arraycopy(outdata, 0, result, 0, outdata.length);
			System.arraycopy(tagbytes, 0, result, outdata.length, tagbytes.length);
		}
		else
		{
			result = new byte[inlen];
			int len = this.engine.update(indata, inpos, inlen, result, 0);
			if (len != inlen)
			{
				byte[] newData = new byte[len];
				System.arraycopy(result, 0, newData, 0, len);
				result = newData;
			}
		}
		return result;
	}

	@Override
	public byte[] decryptWithTag(byte[] indata, int inpos, int inlen, boolean lastPart)
		throws Exception
	{
		byte[] retData;
		if (lastPart)
		{
			// the authentication tag is taken from the end of the final input
			byte[] tag = new byte[((AeadCipher) this.cipher).getTagLength() / 8];
			// getTagLength is in bits, so a 128-bit tag takes the last 16 bytes of this chunk.
			// Those bytes go to the engine as the tag and only the bytes before them go through
			// doFinal, so the final chunk must be at least the tag length.
			System.arraycopy(indata, inpos + inlen - tag.length, tag, 0, tag.length);
			((TagAwareEngine) this.engine).setTag(tag);
			retData = this.engine.doFinal(indata, inpos, inlen - tag.length);
		}
		else
		{
			retData = new byte[inlen];
			int len = this.engine.update(indata, inpos, inlen, retData, 0);

			if (len != inlen)
			{
				byte[] newData = new byte[len];
				System.arraycopy(retData, 0, newData, 0, len);
				retData = newData;
			}
		}
		return retData;
	}
}
