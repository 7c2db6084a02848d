package CyraDor;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * One pass of a javax.crypto AES-GCM cipher. Output that runs ahead of the input given to
 * <code>update</code> is held back to the next call, so update never returns more bytes than it
 * was given. Encryption keeps the tag apart from its output; decryption appends a tag set before
 * <code>doFinal</code>, or else expects the tag at the end of the input.
 */
class AesGcmEngine implements CipherEngine, TagAwareEngine
{
	private final Cipher cipher;
	private final boolean encrypting;
	private final int tagLength;
	/**
	 * Output produced beyond what has been handed out; starts empty and never becomes null.
	 */
	private byte[] held = ByteArrays.EMPTY;
	/**
	 * Set by doFinal when encrypting; set by the caller before doFinal when decrypting.
	 */
	private byte[] tag;

	AesGcmEngine(Cipher cipher, boolean encrypting, int tagLength)
	{
		this.cipher = cipher;
		this.encrypting = encrypting;
		this.tagLength = tagLength;
	}

	@Override
	public int update(byte[] in, int off, int len, byte[] out, int outOff) throws GeneralSecurityException
	{
		byte[] all = concat(this.held, this.cipher.update(in, off, len));
		// Never hands out more than len bytes, so a caller may size out by the input alone.
		int count = Math.min(len, all.length);
		System.arraycopy(all, 0, out, outOff, count);
		// The rest waits for the next update or for doFinal.
		this.held = Arrays.copyOfRange(all, count, all.length);
		return count;
	}

	@Override
	public byte[] doFinal(byte[] in, int off, int len) throws GeneralSecurityException
	{
		if (this.encrypting)
		{
			// javax.crypto puts the tag after the last ciphertext, so it is cut from the end and
			// kept apart.
			byte[] all = concat(this.held, this.cipher.doFinal(in, off, len));
			this.tag = Arrays.copyOfRange(all, all.length - this.tagLength, all.length);
			return Arrays.copyOf(all, all.length - this.tagLength);
		}
		// Without a tag set, the end of this input must already carry it.
		if (this.tag == null)
			return concat(this.held, this.cipher.doFinal(in, off, len));
		// The set tag goes in as the last input, after the remaining data.
		return concat(concat(this.held, this.cipher.update(in, off, len)), this.cipher.doFinal(this.tag));
	}

	@Override
	public byte[] getTag()
	{
		return this.tag;
	}

	@Override
	public void setTag(byte[] tag)
	{
		this.tag = tag;
	}

	/**
	 * Joins two arrays; null stands for no bytes.
	 */
	private static byte[] concat(byte[] a, byte[] b)
	{
		// May return a itself, so the result must not be written to when a is shared.
		if (b == null || b.length == 0)
			return a;
		byte[] all = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
