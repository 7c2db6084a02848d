package CyraDor;

import java.io.IOException;
import java.util.Arrays;

/**
 * The output of LzmaDecoder: bytes are added up to the buffer's size, which bounds the output, and
 * a match copies earlier output. A copy cut short at the end is kept pending.
 */
public class DictionaryBuffer
{
	private final byte[] buffer;
	private int pos;
	private int pendingDist;
	private int pendingLen;

	public DictionaryBuffer(int size)
	{
		this.buffer = new byte[size];
	}

	public boolean hasSpace()
	{
		return this.pos < this.buffer.length;
	}

	/**
	 * The number of bytes written.
	 */
	public int getPos()
	{
		return this.pos;
	}

	/**
	 * Returns the byte <code>dist + 1</code> places back as 0 to 255, or 0 before any output.
	 */
	public int getByte(int dist)
	{
		// With dist 0 this is the last byte written, e.g. pos 5 reads index 4; a dist reaching
		// before the start throws ArrayIndexOutOfBoundsException.
		return this.pos == 0 ? 0 : this.buffer[this.pos - dist - 1] & 0xFF;
	}

	public void putByte(byte b)
	{
		// Writing past the size throws ArrayIndexOutOfBoundsException; hasSpace tells beforehand.
		this.buffer[this.pos++] = b;
	}

	/**
	 * Copies <code>len</code> bytes from <code>dist + 1</code> places back, as far as the space
	 * allows. A distance outside the output (the end marker's among them) is corrupt data.
	 */
	public void repeat(int dist, int len) throws IOException
	{
		if (dist < 0 || dist >= this.pos)
			throw new CorruptDataException();
		// E.g. 10 bytes of space left and len 25: 10 are copied now and 15 stay pending.
		int count = Math.min(len, this.buffer.length - this.pos);
		this.pendingDist = dist;
		// With no space left, count is 0 and the whole length stays pending.
		this.pendingLen = len - count;
		// Byte by byte: the source may overlap what the copy writes.
		for (int i = 0; i < count; i++, this.pos++)
			this.buffer[this.pos] = this.buffer[this.pos - dist - 1];
	}

	/**
	 * Finishes a copy cut short by the end of the space.
	 */
	public void repeatPending() throws IOException
	{
		// repeat checks the distance again, against the larger pos.
		if (this.pendingLen > 0)
			repeat(this.pendingDist, this.pendingLen);
	}

	public byte[] toByteArray()
	{
		return Arrays.copyOf(this.buffer, this.pos);
	}
}
