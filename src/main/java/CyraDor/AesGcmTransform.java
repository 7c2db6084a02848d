package CyraDor;

/**
 * AES-GCM transform: the nonce comes from the caller, the key, IV length and associated data from
 * <code>init</code>.
 */
public class AesGcmTransform extends AbstractCipherTransform
{
	public AesGcmTransform(byte[] nonce)
	{
		// Each transform holds its own cipher over the given nonce array.
		this.cipher = new AesGcmCipher(nonce);
	}
}
