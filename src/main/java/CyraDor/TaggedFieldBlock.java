package CyraDor;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of tagged fields: a 2-byte length, then per field a 2-byte tag, a 2-byte length and
 * the data.
 */
public class TaggedFieldBlock
{
	private List<TaggedField> fields = new ArrayList<TaggedField>();

	/**
	 * Reads the block, replacing the fields held.
	 */
	public void read(RecordBuffer buf)
	{
		fields.clear();
		// The outer length bounds the fields, so a field running past it throws instead of reading
		// into what follows the block.
		byte[] block = buf.readBytes(buf.readShort());
		RecordBuffer in = new RecordBuffer(block, 0, block.length);
		while (in.remaining() > 0)
			fields.add(new TaggedField(in.readShort(), in.readBytes(in.readShort())));
	}

	/**
	 * Returns the block as bytes; no fields give a length of 0.
	 */
	public byte[] toByteArray()
	{
		RecordBuffer body = new RecordBuffer();
		for (TaggedField field : fields)
		{
			body.writeShort(field.tag);
			body.writeShort(field.data.length);
			body.writeBytes(field.data);
		}
		byte[] bytes = body.toByteArray();
		RecordBuffer out = new RecordBuffer();
		// The body is built first because its length must precede it; writeShort keeps only the
		// low 16 bits of that length.
		out.writeShort(bytes.length);
		out.writeBytes(bytes);
		return out.toByteArray();
	}

	public boolean hasTag(int tag)
	{
		return find(tag) != null;
	}

	/**
	 * Returns the first field with the tag, or null.
	 */
	public TaggedField find(int tag)
	{
		for (TaggedField field : fields)
			if (field.tag == tag)
				return field;
		return null;
	}

	public void add(TaggedField field)
	{
		fields.add(field);
	}
}
