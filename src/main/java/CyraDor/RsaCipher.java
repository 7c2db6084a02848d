/*
 * Encrypts one input with an RSA public key. setPublicKey and setInput must come before encrypt(),
 * which fills what getOutput() returns; the padding mode defaults to 0.
 */
package CyraDor;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA encryption with a public key given as Base64 X.509 or as PEM; padding mode 0 is PKCS#1
 * v1.5 and 1 is OAEP.
 */
public class RsaCipher
{
	/**
	 * Indexed by paddingMode, so any mode other than 0 or 1 throws ArrayIndexOutOfBoundsException
	 * in encrypt().
	 */
	private static final String[] PADDINGS = { "PKCS1Padding", "OAEPWithSHA-1AndMGF1Padding" };

	private int paddingMode;
	private byte[] input;
	private PublicKey publicKey;
	private byte[] output;

	public void setPaddingMode(int mode)
	{
		paddingMode = mode;
	}

	public void setInput(byte[] input)
	{
		this.input = input;
	}

	public void setPublicKey(String key) throws Exception
	{
		// Drops PEM lines such as "-----BEGIN PUBLIC KEY-----" and all white space, so PEM and
		// bare Base64 decode alike.
		String base64 = key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
		publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64)));
	}

	public void encrypt() throws Exception
	{
		Cipher cipher = Cipher.getInstance("RSA/ECB/" + PADDINGS[paddingMode]);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		output = cipher.doFinal(input);
	}

	public byte[] getOutput()
	{
		return output;
	}
}
