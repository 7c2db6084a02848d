package CyraDor;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Big-endian bytes: either a reader over a window of an array or a growable writer.
 */
public class eq
{
	private byte[] data;
	private int start;
	private int pos;
	private int end;
	private ByteArrayOutputStream out;

	/**
	 * Creates a writer.
	 */
	public eq()
	{
		out = new ByteArrayOutputStream();
	}

	/**
	 * Creates a reader of len bytes of buf from off.
	 */
	public eq(byte[] buf, int off, int len)
	{
		data = buf;
		start = pos = off;
		end = off + len;
	}

	/**
	 * Reads a 2-byte unsigned number.
	 */
	public int n()
	{
		return (l() & 0xff) << 8 | l() & 0xff;
	}

	public byte l()
	{
		return q(1)[0];
	}

	/**
	 * Reads count bytes; fails when fewer remain.
	 */
	public byte[] q(int count)
	{
		if (count < 0 || count > f())
			throw new IndexOutOfBoundsException("Cannot read " + count + " bytes, " + f() + " left");
		pos += count;
		return Arrays.copyOfRange(data, pos - count, pos);
	}

	/**
	 * Returns the number of bytes left to read.
	 */
	public int f()
	{
		return end - pos;
	}

	/**
	 * Returns the number of bytes read.
	 */
	public int c()
	{
		return pos - start;
	}

	/**
	 * Writes the low 16 bits.
	 */
	public void l(int value)
	{
		out.write(value >>> 8);
		out.write(value);
	}

	/**
	 * Writes the low 8 bits.
	 */
	public void k(int value)
	{
		out.write(value);
	}

	public void a(byte value)
	{
		out.write(value);
	}

	public void b(byte[] bytes)
	{
		out.write(bytes, 0, bytes.length);
	}

	/**
	 * Returns the bytes written.
	 */
	public byte[] g()
	{
		return out.toByteArray();
	}
}
