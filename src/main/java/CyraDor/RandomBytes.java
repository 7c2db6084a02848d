/*
 * Call setLength, then generate; getBytes returns null until generate runs.
 */
package CyraDor;

import java.security.SecureRandom;

/**
 * Draws cryptographically strong random bytes.
 */
public class RandomBytes
{
	private int length;
	private byte[] bytes;

	public void setLength(int length)
	{
		this.length = length;
	}

	public void generate()
	{
		// A fresh array on each call; an unset length gives an empty one.
		bytes = new byte[length];
		new SecureRandom().nextBytes(bytes);
	}

	public byte[] getBytes()
	{
		return bytes;
	}
}
