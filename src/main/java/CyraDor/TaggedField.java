package CyraDor;

/**
 * One tagged field of a {@link TaggedFieldBlock}, with readers of its data.
 */
public class TaggedField
{
	final int tag;
	final byte[] data;

	public TaggedField(int tag, byte[] data)
	{
		this.tag = tag;
		this.data = data;
	}

	/**
	 * Returns the 2-byte number the data starts with (tag 43 a record id, tag 41 a length, tag
	 * 51 a kind).
	 */
	public int readNumber()
	{
		return reader().readShort();
	}

	/**
	 * Returns the kind with its value (tag 51: a 2-byte kind, then a 2-byte length and the
	 * value), or null when the data holds the kind only.
	 */
	public KindValue readKindValue()
	{
		RecordBuffer in = reader();
		// Two bytes or fewer hold the kind alone; a declared length past the end makes readBytes
		// throw.
		if (in.remaining() <= 2)
			return null;
		return new KindValue(in.readShort(), in.readBytes(in.readShort()));
	}

	/**
	 * Returns the bytes after the 2-byte length the data starts with (tag 44).
	 */
	public byte[] readBytes()
	{
		RecordBuffer in = reader();
		return in.readBytes(in.readShort());
	}

	private RecordBuffer reader()
	{
		// Each reader starts at offset 0, so the reads are independent and can be repeated.
		return new RecordBuffer(data, 0, data.length);
	}
}
