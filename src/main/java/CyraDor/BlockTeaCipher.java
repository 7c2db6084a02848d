/*
 * Encrypts and decrypts a byte array in place. The cipher treats the whole array as one block of
 * big-endian 32-bit words and uses four key words that loadKey reads from the first 16 bytes of a
 * key. bytesToInt and intToBytes convert between bytes and words. encrypt and decrypt each load
 * the words, run the rounds, then write the words back over the same bytes.
 */
package CyraDor;

public class BlockTeaCipher extends BlockCipherBase 
{

	private static int bytesToInt(byte[] buffer, int startIndex)
	{
		int high = buffer[startIndex] << 24;
		// Masking undoes the sign extension from byte promotion: byte 0x80 becomes -128 as an int,
		// and the mask keeps only 0x80 in its slot.
		high &= 0xff000000;
		int upperMiddle = buffer[startIndex + 1] << 16;
		upperMiddle &= 0x00ff0000;
		int lowerMiddle = buffer[startIndex + 2] << 8;
		lowerMiddle &= 0x0000ff00;
		int low = buffer[startIndex + 3];
		low &= 0x000000ff;
		return high | upperMiddle | lowerMiddle | low;
	}
	
	private static void intToBytes(int value, byte[] buffer, int startIndex)
	{
		buffer[startIndex] = (byte)(value >>> 24);
		buffer[startIndex + 1] = (byte)(value >>> 16);
		buffer[startIndex + 2] = (byte)(value >>> 8);
		buffer[startIndex + 3] = (byte)value;
	}
	
	static void loadKey(final byte[] key, final int[] keyWords)
	{
		for(int i = 0; i < 4; ++i)
		{
			keyWords[i] = bytesToInt(key, i * 4);
		}
	}

	static void encrypt(final byte[] source, final int[] k) 
	{
		// Encrypts the byte array in place, working on big-endian 32-bit words.
		int n = source.length >>> 2;
		// Fewer words mean more rounds: 8 bytes give n = 2 and 6 + 26 = 32 rounds. Fewer than 4
		// bytes give n = 0, and the division throws ArithmeticException. Bytes after the last
		// whole word are not touched.
		int rounds = 6 + 52/n;
		int sum = 0;
		int y;
		int z;
		final int delta = 0x9e3779b9;
		int i;
		int v[] = new int[n];

		for(i = 0; i < v.length; ++i)
		{
			v[i] = bytesToInt(source, i * 4);
		}
		z = v[n - 1];

		while (rounds-- > 0) 
		{
			sum += delta;
			int e = sum >>> 2 & 3;
			for(i = 0; i < n - 1; ++i) 
			{
				y = v[i+1];
				z = v[i] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[i & 3 ^ e] ^ z);
			}
			y = v[0];
			z = v[n - 1] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[i & 3 ^ e] ^ z);
		}
		
		for(i = 0; i < n; ++i)
		{
			intToBytes(v[i], source, i * 4);
		}
	}

	static void decrypt(final byte[] source, final int[] k) 
	{
		int n = source.length >>> 2;
		int rounds = 6 + 52/n;
		int sum;
		int y;
		int z;
		final int delta = 0x9e3779b9;
		int i;
		int[] v = new int[n];
		for(i = 0; i < v.length; ++i)
		{
			v[i] = bytesToInt(source, i * 4);
		}
		// This starts from the final encryption sum, which wraps on overflow. Because delta is
		// odd, sum returns to zero only after exactly rounds subtractions, so the loop undoes
		// every round.
		sum = rounds*delta;
		y = v[0];

		while (sum != 0) 
		{
			int e = sum >>> 2 & 3;
			for(i = n - 1; i > 0; --i) 
			{
				z = v[i-1];
				y = v[i] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[i & 3 ^ e] ^ z);
			}
			z = v[n - 1];
			y = v[0] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[i & 3 ^ e] ^ z);
			sum -= delta;
		}
		for(i = 0; i < n; ++i)
			intToBytes(v[i], source, i * 4);
	}

}
