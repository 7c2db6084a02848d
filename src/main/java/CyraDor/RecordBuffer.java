package CyraDor;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Big-endian bytes: either a reader over a window of an array or a growable writer.
 */
public class RecordBuffer
{
	private byte[] data;
	private int start;
	private int pos;
	private int end;
	private ByteArrayOutputStream out;

	/**
	 * Creates a writer.
	 */
	public RecordBuffer()
	{
		out = new ByteArrayOutputStream();
	}

	/**
	 * Creates a reader of len bytes of buf from off.
	 */
	public RecordBuffer(byte[] buf, int off, int len)
	{
		data = buf;
		start = pos = off;
		end = off + len;
	}

	/**
	 * Reads a 2-byte unsigned number.
	 */
	public int readShort()
	{
		// The left operand is evaluated first, so the first byte read becomes the high byte: 0x01
		// then 0x2C give 300.
		return (readByte() & 0xff) << 8 | readByte() & 0xff;
	}

	public byte readByte()
	{
		return readBytes(1)[0];
	}

	/**
	 * Reads count bytes; fails when fewer remain.
	 */
	public byte[] readBytes(int count)
	{
		// The check runs before pos moves, so a failed read leaves the position unchanged.
		if (count < 0 || count > remaining())
			throw new IndexOutOfBoundsException("Cannot read " + count + " bytes, " + remaining() + " left");
		pos += count;
		return Arrays.copyOfRange(data, pos - count, pos);
	}

	/**
	 * Returns the number of bytes left to read.
	 */
	public int remaining()
	{
		return end - pos;
	}

	/**
	 * Returns the number of bytes read.
	 */
	public int bytesRead()
	{
		return pos - start;
	}

	/**
	 * Writes the low 16 bits.
	 */
	public void writeShort(int value)
	{
		// ByteArrayOutputStream.write keeps only the low 8 bits of each call, so 300 is written as
		// 0x01, 0x2C.
		out.write(value >>> 8);
		out.write(value);
	}

	/**
	 * Writes the low 8 bits.
	 */
	public void writeByte(int value)
	{
		out.write(value);
	}

	public void writeBytes(byte[] bytes)
	{
		out.write(bytes, 0, bytes.length);
	}

	/**
	 * Returns the bytes written.
	 */
	public byte[] toByteArray()
	{
		return out.toByteArray();
	}
}
