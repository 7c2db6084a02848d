package CyraDor;

class EncodedRecord
{
	public int recordId = 0;
	public byte[] uuid = ByteArrays.EMPTY;
	public byte[] payload = ByteArrays.EMPTY;
	public int flags = 0;
	public byte type = 0;
	public oga fields = new oga();
	
	/**
	 * Reads one record starting at offset[0] and advances offset[0] by the bytes consumed, so
	 * records can be read back to back from one array.
	 */
	public void decode(byte[] bufferIn, int[] offset) 
	{
		eq buf = new eq(bufferIn, offset[0], bufferIn.length - offset[0]);
		
		this.recordId = buf.n();
		this.uuid = buf.q(32);
		int payloadLength = buf.l() & 0xFF;
		this.payload = buf.q(payloadLength);
		this.flags = buf.n();
		this.type = buf.l();
		// The trailing field block is read only when at least two bytes remain, so a record
		// without it still decodes.
		if (buf.f() >= 2) 
		{
			this.fields.a(buf);
		}
		
		offset[0] += buf.c();
	}

	public byte[] encode() 
	{
		eq buf = new eq();
		
		buf.l(this.recordId);
		buf.b(this.uuid);
		// A null or empty payload is written as length 0 with no bytes, so it decodes as an empty
		// array.
		if (this.payload != null && this.payload.length > 0) {
			buf.k(this.payload.length);
			buf.b(this.payload);
		} else {
			buf.k(0);
		}
		buf.l(this.flags);
		buf.a(this.type);
		buf.b(this.fields.b());
		
		return buf.g();
	}

	public boolean hasTag(int tag) { return this.fields.c(tag); }
	public int getRecordId() { nga tag = this.fields.b(43); return tag == null ? this.recordId : tag.c(); }
	public int getTagLength() { nga tag = this.fields.b(41); return tag == null ? -1 : tag.g(); }
	public int getTagKind() { nga tag = this.fields.b(51); return tag == null ? -1 : tag.i(); }
	public qga getTagKindValue() { nga tag = this.fields.b(51); return tag == null ? null : tag.j(); }
	public byte[] getTagBytes() { nga tag = this.fields.b(44); return tag == null ? ByteArrays.EMPTY : tag.e(); }
}
