package CyraDor;

import java.util.Arrays;

/**
 * What the range encoder and decoder share: 32-bit range normalized a byte at a time, and bit
 * probabilities of 11 bits that move a 32nd of the way toward each bit coded.
 */
public abstract class RangeCoderBase
{
	static final int SHIFT_BITS = 8;
	/**
	 * A range whose top byte is zero needs another byte shifted before the next bit.
	 */
	static final int TOP_MASK = 0xFF000000;
	static final int BIT_MODEL_TOTAL_BITS = 11;
	static final int BIT_MODEL_TOTAL = 1 << BIT_MODEL_TOTAL_BITS;
	/**
	 * BIT_MODEL_TOTAL is 2048, so this is 1024, even odds.
	 */
	static final short PROB_INIT = (short) (BIT_MODEL_TOTAL / 2);
	static final int MOVE_BITS = 5;

	/**
	 * Sets every probability to one half.
	 */
	static void initProbs(short[] probs)
	{
		Arrays.fill(probs, PROB_INIT);
	}
}
