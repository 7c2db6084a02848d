package CyraDor;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of a text on javax.crypto: CBC with PKCS7 padding (modes 0 and 0). Keys and
 * IVs given as text are Base64.
 */
public class AesCipher
{
	/**
	 * Indexed by the cipher mode: 0 is CBC, 1 is ECB; any other mode throws when encrypting.
	 */
	private static final String[] MODES = { "CBC", "ECB" };
	/**
	 * Indexed by the padding mode; PKCS5Padding in javax.crypto pads AES to 16-byte blocks, as
	 * PKCS7 does.
	 */
	private static final String[] PADDINGS = { "PKCS5Padding", "NoPadding" };

	private int keySize = 256;
	private int blockSize = 128;
	private int cipherMode;
	private int paddingMode;
	private byte[] key;
	private byte[] iv;
	private byte[] input;
	private byte[] output;

	/**
	 * Takes a setting written "Name=Value": KeySize or BlockSize, in bits.
	 */
	public void setConfig(String setting)
	{
		// A setting without '=' throws here, and a value that is not an integer throws on the next
		// line; unknown names are ignored.
		String name = setting.substring(0, setting.indexOf('='));
		int value = Integer.parseInt(setting.substring(setting.indexOf('=') + 1));
		if (name.equalsIgnoreCase("KeySize"))
			keySize = value;
		else if (name.equalsIgnoreCase("BlockSize"))
			blockSize = value;
	}

	public void setCipherMode(int mode)
	{
		cipherMode = mode;
	}

	public void setPaddingMode(int mode)
	{
		paddingMode = mode;
	}

	public void setKey(byte[] data, int offset, int length)
	{
		// Copies the range, so later changes to data do not reach the key.
		key = Arrays.copyOfRange(data, offset, offset + length);
	}

	public void setIV(byte[] data, int offset, int length)
	{
		iv = Arrays.copyOfRange(data, offset, offset + length);
	}

	public void setKey(String key)
	{
		// Surrounding whitespace is dropped before decoding; text that is not Base64 throws.
		this.key = Base64.getDecoder().decode(key.trim());
	}

	public void setIV(String iv)
	{
		this.iv = Base64.getDecoder().decode(iv.trim());
	}

	public void setInput(String text)
	{
		input = text.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Encrypts the input; the key must have KeySize bits and the IV BlockSize bits.
	 */
	public void encrypt() throws Exception
	{
		// With the defaults the key must be 32 bytes (256 / 8) and the IV 16 bytes (128 / 8).
		if (key.length * 8 != keySize || iv.length * 8 != blockSize)
			throw new IllegalArgumentException("The key must have " + keySize + " bits and the IV " + blockSize + " bits.");
		Cipher cipher = Cipher.getInstance("AES/" + MODES[cipherMode] + "/" + PADDINGS[paddingMode]);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		// Each call encrypts the whole input anew and replaces the previous output.
		output = cipher.doFinal(input);
	}

	public byte[] getKey()
	{
		return key;
	}

	public byte[] getIV()
	{
		return iv;
	}

	public byte[] getOutput()
	{
		return output;
	}
}
