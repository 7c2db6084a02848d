/*
 * Checks the LZMA decoding classes against the XZ for Java library's encoder, and the range coder
 * against itself. compress packs DATA as a raw LZMA stream with no header and no end marker, using
 * the given lc, lp and pb. decode feeds those bytes through an EntropyDecoder into LzmaDecoder,
 * which writes to a DictionaryBuffer sized to DATA.length. A mixed sequence of range-coded symbols
 * is encoded and read back with freshly initialised models. Truncated, extended, bit-flipped and
 * wrong-first-byte streams must each raise CorruptDataException.
 */
package CyraDor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;

class CompressionTest
{
	/** Text, random bytes, then the text again at a long distance. */
	private static final byte[] DATA = data();

	@Test
	void lzmaDecodesXzOutput() throws IOException
	{
		// lc, lp, pb: the default and one with every position bit.
		for (int[] p : new int[][] { { 3, 0, 2 }, { 0, 4, 4 } })
			assertArrayEquals(DATA, decode(compress(p[0], p[1], p[2]), p[0], p[1], p[2]));
	}

	@Test
	void rangeEncoderRoundTrips() throws IOException
	{
		// A fixed seed makes the symbol sequence the same on every run.
		Random random = new Random(7);
		int[] values = new int[600];
		RangeEncoder encoder = new RangeEncoder(4096);
		short[][] probs = models();
		for (int i = 0; i < values.length; i++)
		{
			// i % 4 cycles through four coders: a single bit (about 80% zeros) with context i % 3
			// into the 3-entry model, a 6-bit tree over 64 entries, a 4-bit reverse tree over 16
			// entries, and 1 + i % 26 direct bits.
			switch (i % 4)
			{
			case 0:
				values[i] = random.nextInt(10) < 8 ? 0 : 1;
				encoder.encodeBit(probs[0], i % 3, values[i]);
				break;
			case 1:
				values[i] = random.nextInt(64);
				encoder.encodeBitTree(probs[1], values[i]);
				break;
			case 2:
				values[i] = random.nextInt(16);
				encoder.encodeReverseBitTree(probs[2], values[i]);
				break;
			default:
				// Shifting a 32-bit value right by 31 - k leaves k + 1 bits, matching the count
				// passed next. For example, i = 3 shifts by 28, leaving 4 bits for a 4-bit write.
				values[i] = random.nextInt() >>> (31 - i % 26);
				encoder.encodeDirectBits(values[i], 1 + i % 26);
			}
		}
		int size = encoder.getProcessedSize();
		// The size reported before finish must equal finish's return, and writeTo must write
		// exactly that many bytes.
		assertEquals(size, encoder.finish());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		encoder.writeTo(out);
		assertEquals(size, out.size());

		EntropyDecoder decoder = new EntropyDecoder(out.toByteArray());
		// Encoding adapted the first models, so the decoder needs new ones that start from the
		// same state the encoder started from.
		probs = models();
		for (int i = 0; i < values.length; i++)
		{
			int got = i % 4 == 0 ? decoder.decodeBit(probs[0], i % 3) : i % 4 == 1 ? decoder.decodeBitTree(probs[1])
				: i % 4 == 2 ? decoder.decodeReverseBitTree(probs[2]) : decoder.decodeDirectBits(1 + i % 26);
			assertEquals(values[i], got, "symbol " + i);
		}
		// After the last symbol, normalize takes in any pending input, and isFinished confirms
		// that the decoder ended where the encoder finished.
		decoder.normalize();
		assertTrue(decoder.isFinished());

		// A probability is that of a 0 bit.
		assertTrue(RangeEncoder.getPrice(1800, 0) < RangeEncoder.getPrice(1800, 1));
		// A high value favours a 0 bit and a low one favours a 1, so the likelier bit must cost
		// less.
		assertTrue(RangeEncoder.getPrice(200, 1) < RangeEncoder.getPrice(200, 0));
	}

	@Test
	void corruptInputFails() throws IOException
	{
		byte[] packed = compress(3, 0, 2);
		byte[] altered = packed.clone();
		// Flipping one bit mid-stream, making the first byte non-zero (an LZMA range-coded stream
		// begins with 0), cutting off three bytes, or adding a trailing byte must each be
		// detected.
		altered[packed.length / 2] ^= 0x10;
		byte[] notZero = packed.clone();
		notZero[0] = 1;
		for (byte[] bad : new byte[][] { Arrays.copyOf(packed, packed.length - 3), altered, notZero,
			Arrays.copyOf(packed, packed.length + 1) })
			assertThrows(CorruptDataException.class, () -> decode(bad, 3, 0, 2));
	}

	private static byte[] compress(int lc, int lp, int pb) throws IOException
	{
		LZMA2Options options = new LZMA2Options();
		options.setLcLp(lc, lp);
		options.setPb(pb);
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		try (LZMAOutputStream out = new LZMAOutputStream(packed, options, false))
		{
			out.write(DATA);
		}
		return packed.toByteArray();
	}

	private static byte[] decode(byte[] packed, int lc, int lp, int pb) throws IOException
	{
		// The stream has no end marker, so the buffer size is what tells the decoder when to stop.
		DictionaryBuffer output = new DictionaryBuffer(DATA.length);
		// The constructor takes lp before lc, unlike compress and decode.
		new LzmaDecoder(output, new EntropyDecoder(packed), lp, lc, pb).decode();
		return output.toByteArray();
	}

	private static short[][] models()
	{
		short[][] probs = { new short[3], new short[64], new short[16] };
		// Encoder and decoder both take their models from here, so both start from identical
		// probabilities.
		LzmaCoderBase.initAll(probs);
		return probs;
	}

	/**
	 * The 2000 random bytes separate the two copies of the text, so the second copy can match only
	 * across that distance. The text is ASCII, so the default charset does not change its bytes.
	 */
	private static byte[] data()
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 200; i++)
			text.append("Employee ").append(i * 37 % 101).append(" earned ").append(i * 13).append(" on day ")
				.append(i % 28 + 1).append(".\n");
		byte[] noise = new byte[2000];
		new Random(1).nextBytes(noise);
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		all.writeBytes(text.toString().getBytes());
		all.writeBytes(noise);
		all.writeBytes(text.toString().getBytes());
		return all.toByteArray();
	}
}
