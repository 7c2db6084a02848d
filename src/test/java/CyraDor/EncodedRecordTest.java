/*
 * Round-trips EncodedRecord through encode and decode, sharing one int[] offset cursor that decode
 * advances past each record it reads. withFields builds a record with four tagged fields whose
 * bytes give each typed getter a known answer. The tests check the exact byte length, the offset
 * after decoding, and two records laid back to back in one array. They also check a record whose
 * trailing two-byte field block is cut off, where the getters fall back to -1, null or empty.
 */
package CyraDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class EncodedRecordTest
{
	/**
	 * Fills the 32-byte uuid with the low byte of id, so records with different ids get different
	 * uuids. Flags and type are fixed so decoded values can be checked against them.
	 */
	static EncodedRecord record(int id, byte[] payload)
	{
		EncodedRecord r = new EncodedRecord();
		r.recordId = id;
		r.uuid = new byte[32];
		Arrays.fill(r.uuid, (byte)id);
		r.payload = payload;
		r.flags = 0x1301;
		r.type = 7;
		return r;
	}

	/**
	 * The one-element offset array is read as the start position and left at the first byte after
	 * the decoded record, which lets callers chain decodes over one buffer.
	 */
	static EncodedRecord decoded(byte[] bytes, int[] offset)
	{
		EncodedRecord r = new EncodedRecord();
		r.decode(bytes, offset);
		return r;
	}

	/**
	 * The test data is chosen so each getter has a known answer. Tag 43 holds {3,4}, which
	 * getRecordId reads as 0x0304. Tag 41 holds {0,1}, read as tag length 1. Tag 51 holds kind 29
	 * in its first two bytes, then a two-byte length 3, then the value {1,2,3}. Tag 44 holds a
	 * two-byte length 2 followed by {9,8}.
	 */
	static EncodedRecord withFields()
	{
		EncodedRecord r = record(0x0303, new byte[] { 5, 6, 7 });
		r.fields.add(new TaggedField(43, new byte[] { 3, 4 }));
		r.fields.add(new TaggedField(41, new byte[] { 0, 1 }));
		r.fields.add(new TaggedField(51, new byte[] { 0, 29, 0, 3, 1, 2, 3 }));
		r.fields.add(new TaggedField(44, new byte[] { 0, 2, 9, 8 }));
		return r;
	}

	@Test
	void roundTrip()
	{
		byte[] bytes = withFields().encode();
		// Expected size: the 2-byte id, 32-byte uuid, 3-byte payload and the 2, 2, 7 and 4 bytes
		// of field data, plus fixed overheads, with the 4 * 4 term growing with the four fields.
		assertEquals(2 + 32 + 1 + 3 + 2 + 1 + 2 + 4 * 4 + 2 + 2 + 7 + 4, bytes.length);
		int[] offset = { 0 };
		EncodedRecord r = decoded(bytes, offset);
		// Decode must consume exactly the encoded bytes, or the next record in a shared buffer
		// would be read from the wrong position.
		assertEquals(bytes.length, offset[0]);
		assertEquals(0x0303, r.recordId);
		assertArrayEquals(withFields().uuid, r.uuid);
		assertArrayEquals(new byte[] { 5, 6, 7 }, r.payload);
		assertEquals(0x1301, r.flags);
		assertEquals(7, r.type);
		// getRecordId answers from tag 43, giving 0x0304, not from the recordId field 0x0303 that
		// was set directly. A record without tag 43 answers with recordId, as recordsBackToBack
		// shows.
		assertEquals(0x0304, r.getRecordId());
		assertEquals(1, r.getTagLength());
		assertEquals(29, r.getTagKind());
		assertEquals(29, r.getTagKindValue().kind);
		assertArrayEquals(new byte[] { 1, 2, 3 }, r.getTagKindValue().value);
		assertArrayEquals(new byte[] { 9, 8 }, r.getTagBytes());
		// Re-encoding the decoded record must reproduce the original bytes, so field order and
		// content survive the round trip.
		assertArrayEquals(bytes, r.encode());

		// A 200-byte payload checks that a payload much longer than the three-byte one also
		// decodes intact.
		byte[] payload = new byte[200];
		Arrays.fill(payload, (byte)9);
		assertArrayEquals(payload, decoded(record(1, payload).encode(), new int[1]).payload);
	}

	@Test
	void recordsBackToBack()
	{
		// The second record has an empty payload and no fields, so decode has to handle
		// zero-length parts starting at a non-zero offset.
		byte[] first = withFields().encode(), second = record(9, ByteArrays.EMPTY).encode();
		byte[] both = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, both, first.length, second.length);
		int[] offset = { 0 };
		assertEquals(0x0304, decoded(both, offset).getRecordId());
		// The first decode leaves the cursor on the first byte of the second record, where the
		// next decode starts.
		assertEquals(first.length, offset[0]);
		EncodedRecord r = decoded(both, offset);
		assertEquals(both.length, offset[0]);
		assertEquals(9, r.getRecordId());
		assertEquals(0, r.payload.length);
		assertFalse(r.hasTag(43));
	}

	@Test
	void recordWithoutFieldBlock()
	{
		byte[] bytes = record(9, new byte[] { 1 }).encode();
		int[] offset = { 0 };
		// Dropping the last two bytes of a fieldless record makes decode meet the end of the array
		// where the field block would start, and it must stop there instead of failing.
		EncodedRecord r = decoded(Arrays.copyOf(bytes, bytes.length - 2), offset);
		assertEquals(bytes.length - 2, offset[0]);
		assertArrayEquals(new byte[] { 1 }, r.payload);
		assertEquals(7, r.type);
		assertEquals(9, r.getRecordId());
		// With no field block, each typed getter gives its not-present value: -1 for the numbers,
		// null for the kind-and-value pair and an empty array for the bytes.
		assertEquals(-1, r.getTagLength());
		assertEquals(-1, r.getTagKind());
		assertNull(r.getTagKindValue());
		assertEquals(0, r.getTagBytes().length);
	}
}
