/*
 * Holds one fixed-layout record and converts it to and from bytes. decode reads the fields in
 * order from a shared offset and advances that offset, and encode writes the same order back. The
 * getters prefer values stored in the tagged field block over the fixed fields.
 */
package CyraDor;

class EncodedRecord
{
	public int recordId = 0;
	public byte[] uuid = ByteArrays.EMPTY;
	public byte[] payload = ByteArrays.EMPTY;
	public int flags = 0;
	public byte type = 0;
	public TaggedFieldBlock fields = new TaggedFieldBlock();
	
	public void decode(byte[] bufferIn, int[] offset) 
	{
		// Reads from offset[0] to the end of the array; the int[] lets the caller see how many
		// bytes this record consumed.
		RecordBuffer buf = new RecordBuffer(bufferIn, offset[0], bufferIn.length - offset[0]);
		
		this.recordId = buf.readShort();
		this.uuid = buf.readBytes(32);
		// The mask makes a length byte of 0x80 read as 128 rather than -128, so lengths range from
		// 0 to 255.
		int payloadLength = buf.readByte() & 0xFF;
		this.payload = buf.readBytes(payloadLength);
		this.flags = buf.readShort();
		this.type = buf.readByte();
		// Tagged fields are read only when at least two bytes remain, so a record that ends after
		// the type byte keeps an empty block.
		if (buf.remaining() >= 2) 
		{
			this.fields.read(buf);
		}
		
		offset[0] += buf.bytesRead();
	}

	public byte[] encode() 
	{
		RecordBuffer buf = new RecordBuffer();
		
		buf.writeShort(this.recordId);
		buf.writeBytes(this.uuid);
		if (this.payload != null && this.payload.length > 0) {
			buf.writeByte(this.payload.length);
			buf.writeBytes(this.payload);
		} else {
			buf.writeByte(0);
		}
		buf.writeShort(this.flags);
		buf.writeByte(this.type);
		buf.writeBytes(this.fields.toByteArray());
		
		return buf.toByteArray();
	}

	public boolean hasTag(int tag) { return this.fields.hasTag(tag); }
	/**
	 * Tag 43 overrides the fixed recordId. The other getters return -1, null or an empty array
	 * when their tag is absent.
	 */
	public int getRecordId() { TaggedField tag = this.fields.find(43); return tag == null ? this.recordId : tag.readNumber(); }
	public int getTagLength() { TaggedField tag = this.fields.find(41); return tag == null ? -1 : tag.readNumber(); }
	public int getTagKind() { TaggedField tag = this.fields.find(51); return tag == null ? -1 : tag.readNumber(); }
	public KindValue getTagKindValue() { TaggedField tag = this.fields.find(51); return tag == null ? null : tag.readKindValue(); }
	public byte[] getTagBytes() { TaggedField tag = this.fields.find(44); return tag == null ? ByteArrays.EMPTY : tag.readBytes(); }
}
