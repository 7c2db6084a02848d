/*
 * Encodes bits into a byte buffer of fixed size chosen at construction. encodeBit splits the range
 * by an adaptive probability and updates it; the tree and direct-bit methods are built on top of
 * encodeBit and the shared range state. shiftLow moves finished bytes out of low and holds back
 * bytes that a later carry may still change. Call finish to flush before writeTo. The static price
 * methods estimate cost from PROB_PRICES without encoding anything.
 */
package CyraDor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Range encoder writing into a fixed-size buffer.
 */
public final class RangeEncoder extends RangeCoderBase
{
    static private final int[] PROB_PRICES    = new int[128];

    // precomputed bit prices for each probability bucket
    static
    {
        // Index i >> 4 maps i = 8 to slot 0 and i = 24 to slot 1. Each round squares start and
        // shifts it right until it fits in 16 bits. The shifts are counted, and the count is
        // doubled on each of the four rounds.
        for (int i = 8; i < BIT_MODEL_TOTAL;
                i += 16)
        {
            int    bitCount = 0;
            int    start = i;

            for (int j = 0; j < 4; j++)
            {
                start *= start;
                bitCount <<= 1;

                while ((start & 0xFFFF0000) != 0)
                {
                    start >>>= 1;
                    bitCount++;
                }
            }

            PROB_PRICES[i >> 4] = 161 -
                bitCount;
        }
    }

    public RangeEncoder(int size)
    {
        buffer    = new byte[size];
        reset();
    }

    /**
     * Only the coder state is reset; the buffer is kept and will be overwritten from position 0. A
     * range of -1 has all 32 bits set.
     */
    public void reset()
    {
        low         = 0L;
        range       = -1;
        cache       = 0;
        cacheSize   = 1;
        position    = 0;
    }

    public int getProcessedSize()
    {
        // Counts the bytes already written, the cached and pending bytes, and 4 more for what low
        // still holds.
        return (position + cacheSize + 4);
    }

    public int finish()
    {
        // Five shifts push out the cached byte and the rest of low, so position then covers all
        // output.
        for (int i = 0; i < 5; i++)
        {
            shiftLow();
        }

	return position;
    }

    public void writeTo(OutputStream stream) throws IOException
    {
	stream.write(buffer, 0, position);
    }

    private void shiftLow()
    {
        // Bit 32 of low is the carry from earlier additions.
        int carry = (int) (low >>> 32);

        // Once a carry is known, or the top byte cannot take one, the cached byte plus carry is
        // written. Any pending 0xFF bytes follow it, each also taking the carry.
        if (carry != 0 || low < 0xFF000000L)
        {
            int temp = cache;

            do
            {
                buffer[position++] = (byte) (temp + carry);
                temp = 0xFF;
            }
            while (--cacheSize != 0);

            cache = (byte) (low >>> 24);
        }

        cacheSize++;
        low = (low & 0x00FFFFFFL) << SHIFT_BITS;
    }

    public void encodeBit(short[] probs, int index, int symbol)
    {
        int prob = probs[index];
        // Symbol 0 keeps the lower newBound part of the range and raises prob. Symbol 1 adds
        // newBound to low, keeps the rest, and lowers prob by a shift of MOVE_BITS.
        int newBound = (range >>> BIT_MODEL_TOTAL_BITS) * prob;

        if (symbol == 0)
        {
            range = newBound;
            probs[index] = (short) (prob + ((BIT_MODEL_TOTAL - prob) >>> MOVE_BITS));
        }
        else
        {
            low      += newBound & 0xFFFFFFFFL;
            range    -= newBound;
            probs[index] = (short) (prob - (prob >>> MOVE_BITS));
        }

        // When the top of range is empty, range is scaled up and one byte moves out of low.
        if ((range & TOP_MASK) == 0)
        {
            range <<= SHIFT_BITS;
            shiftLow();
        }
    }

    public static int getPriceIndex(int i)
    {
        return (i << 4);
    }

    /**
     * Works from the most significant bit, with m as the node index. For example, length 8 and
     * symbol 5 encode bit 4 at node 1, bit 0 at node 3 and bit 1 at node 6. Any nonzero masked bit
     * counts as 1.
     */
    public void encodeBitTree(short[] probs, int symbol)
    {
        int m = 1;
        int bitIndex = probs.length;

        do
        {
            bitIndex >>>= 1;

            int bit = (symbol & bitIndex);
            encodeBit(probs, m, bit);
            m <<= 1;

            if (bit != 0)
            {
                m |= 1;
            }
        }
        while (bitIndex != 1);
    }

    public static int getTreePrice(short[] probs, int symbol)
    {
        int startIndex = probs.length;
        int price = 0;
	// The OR puts a sentinel above the symbol's bits. With length 8 and symbol 5, the loop reads
	// nodes 6, 3 and 1, the same nodes encodeBitTree uses.
	symbol |= startIndex;

        do
        {
	    int bit = (symbol & 1);
            symbol >>>= 1;
            price += getPrice(probs[symbol], bit);
        }
        while (symbol != 1);

        return price;
    }

    public void encodeReverseBitTree(short[] probs, int symbol)
    {
        int m = 1;
        int startIndex = probs.length;
        // The symbol is encoded least significant bit first. With length 8 and symbol 5, bits 1, 0
        // and 1 go to nodes 1, 3 and 6, and the loop stops when only the sentinel is left.
        symbol |= startIndex;

        do
        {
	    int bit = (symbol & 1);
            symbol >>>= 1;
	    encodeBit(probs, m, bit);
            m = (m << 1) | bit;
        }
	while (symbol != 1);
    }

    public static int getReverseTreePrice(short[] probs, int symbol)
    {
        int price = 0;
        int m = 1;
        int startIndex = probs.length;
        symbol |= startIndex;

        do
        {
	    int bit = (symbol & 1);
            symbol >>>= 1;
            price += getPrice(probs[m], bit);
            m = (m << 1) | bit;
        }
        while (symbol != 1);

        return price;
    }

    /**
     * Each bit of v, most significant first, is encoded at half the range with no model.
     * numTotalBits must be at least 1, since the loop body runs before the test.
     */
    public void encodeDirectBits(int v, int numTotalBits)
    {
        do
        {
            range >>>= 1;
            low  += range & (0 - ((v >>> --numTotalBits) & 1));

            if ((range & TOP_MASK) == 0)
            {
                range <<= SHIFT_BITS;
                shiftLow();
            }
        }
	while (numTotalBits != 0);
    }

    public static int getPrice(int prob, int symbol)
    {
	assert((symbol == 0) || (symbol == 1));

        // For symbol 1, the XOR flips the low eleven bits of prob. Shifting by 4 then selects one
        // of the 128 price slots.
        return PROB_PRICES[(prob ^ ((-symbol) & 0x7FF)) >>> 4];
    }

    private long low;
    private int range;
    private int cacheSize;
    private byte cache;
    private final byte[] buffer;
    private int position;
}
