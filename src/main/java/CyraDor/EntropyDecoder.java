package CyraDor;

import java.io.IOException;

/**
 * Range decoder over a byte array, the counterpart of RangeEncoder. The input starts with a zero
 * byte and four bytes of code; it is finished when every byte is read and the code is zero.
 */
public class EntropyDecoder extends RangeCoderBase
{
	private final byte[] input;
	private int pos;
	/**
	 * -1 is the full 32-bit range, 0xFFFFFFFF.
	 */
	private int range = -1;
	private int code;

	public EntropyDecoder(byte[] input) throws CorruptDataException
	{
		this.input = input;
		// A five-byte input is the header alone: the zero byte and four code bytes.
		if (input.length < 5 || input[0] != 0)
			throw new CorruptDataException();
		// Big-endian: the first code byte ends up in the top eight bits.
		for (this.pos = 1; this.pos < 5; this.pos++)
			this.code = (this.code << SHIFT_BITS) | (input[this.pos] & 0xFF);
	}

	/**
	 * Shifts in the next byte once the range has fallen below 2^24.
	 */
	public void normalize() throws IOException
	{
		if ((this.range & TOP_MASK) == 0)
		{
			// Running out of input while more bits are needed means the data is corrupt.
			if (this.pos == this.input.length)
				throw new CorruptDataException();
			this.code = (this.code << SHIFT_BITS) | (this.input[this.pos++] & 0xFF);
			this.range <<= SHIFT_BITS;
		}
	}

	public boolean isFinished()
	{
		return this.pos == this.input.length && this.code == 0;
	}

	/**
	 * Decodes one bit with the probability at <code>probs[index]</code> that it is 0, and adapts it.
	 */
	public int decodeBit(short[] probs, int index) throws IOException
	{
		normalize();
		int prob = probs[index];
		// Unsigned shift, as range is used as an unsigned 32-bit value.
		int bound = (this.range >>> BIT_MODEL_TOTAL_BITS) * prob;
		// Unsigned compare, since code and bound may have their top bit set.
		if (Integer.compareUnsigned(this.code, bound) < 0)
		{
			this.range = bound;
			// After a 0 the probability moves toward BIT_MODEL_TOTAL; after a 1 it moves toward
			// zero.
			probs[index] = (short) (prob + ((BIT_MODEL_TOTAL - prob) >>> MOVE_BITS));
			return 0;
		}
		this.range -= bound;
		this.code -= bound;
		probs[index] = (short) (prob - (prob >>> MOVE_BITS));
		return 1;
	}

	/**
	 * Decodes log2(probs.length) bits, most significant first, each with the probability at the
	 * node reached so far.
	 */
	public int decodeBitTree(short[] probs) throws IOException
	{
		int node = 1;
		while (node < probs.length)
			node = (node << 1) | decodeBit(probs, node);
		// Node starts at 1 and gains one bit per step; e.g. with 8 entries, three bits take node
		// to 8..15 and the result to 0..7.
		return node - probs.length;
	}

	/**
	 * Decodes log2(probs.length) bits, least significant first.
	 */
	public int decodeReverseBitTree(short[] probs) throws IOException
	{
		int node = 1;
		int result = 0;
		for (int i = 0; node < probs.length; i++)
		{
			int bit = decodeBit(probs, node);
			node = (node << 1) | bit;
			// E.g. bits 1, 1, 0 give 3 here, where decodeBitTree would give 6.
			result |= bit << i;
		}
		return result;
	}

	/**
	 * Decodes <code>count</code> bits of even probability, most significant first.
	 */
	public int decodeDirectBits(int count) throws IOException
	{
		int result = 0;
		for (; count > 0; count--)
		{
			normalize();
			this.range >>>= 1;
			// Unsigned compare, since code may have its top bit set.
			int bit = Integer.compareUnsigned(this.code, this.range) >= 0 ? 1 : 0;
			if (bit == 1)
				this.code -= this.range;
			result = (result << 1) | bit;
		}
		return result;
	}
}
