package CyraDor;

import java.security.GeneralSecurityException;

/**
 * One pass of a cipher over data given in parts.
 */
public interface CipherEngine
{
	/**
	 * Processes a part, writes its output to <code>out</code> and returns the output length.
	 */
	int update(byte[] in, int off, int len, byte[] out, int outOff) throws GeneralSecurityException;

	/**
	 * Processes the last part and returns all output still due.
	 */
	byte[] doFinal(byte[] in, int off, int len) throws GeneralSecurityException;
}
