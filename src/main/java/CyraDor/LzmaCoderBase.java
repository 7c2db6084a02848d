package CyraDor;

import java.util.Arrays;

/**
 * The state and probability models of an LZMA coder, sized as the LZMA format sets them. The
 * constructor does not reset the models; the coder calls <code>reset()</code> once its own parts exist.
 */
abstract class LzmaCoderBase
{
	static final int STATES = 12;
	static final int POS_STATES_MAX = 1 << 4;
	static final int DIST_STATES = 4;

	final int posMask;
	final State state = new State();
	/** The four last match distances, less one. */
	final int[] reps = new int[4];

	/**
	 * isMatch and isRep0Long are indexed by state and then by position state, which is at most 15.
	 */
	final short[][] isMatch = new short[STATES][POS_STATES_MAX];
	final short[] isRep = new short[STATES];
	final short[] isRep0 = new short[STATES];
	final short[] isRep1 = new short[STATES];
	final short[] isRep2 = new short[STATES];
	final short[][] isRep0Long = new short[STATES][POS_STATES_MAX];

	/** Six-bit distance slots, one tree per distance state. */
	final short[][] distSlots = new short[DIST_STATES][1 << 6];
	/** The low bits of distances in slots 4 to 13, one reverse tree of (slot / 2 - 1) bits each. */
	final short[][] distSpecial = { new short[2], new short[2], new short[4], new short[4], new short[8],
		new short[8], new short[16], new short[16], new short[32], new short[32] };
	/** The four lowest bits of distances in slots from 14 up. */
	final short[] distAlign = new short[1 << 4];

	LzmaCoderBase(int pb)
	{
		// With pb = 2 this gives 3, so position states run from 0 to 3.
		this.posMask = (1 << pb) - 1;
	}

	/**
	 * Lengths 2 to 4 have a distance state each; longer matches share the last.
	 */
	static int getDistanceState(int len)
	{
		// Length 2 gives state 0, length 4 gives 2, and lengths 5 or 273 both give 3.
		return len < DIST_STATES + 2 ? len - 2 : DIST_STATES - 1;
	}

	void reset()
	{
		// Distances are kept less one, so after a reset every rep stands for distance 1.
		Arrays.fill(this.reps, 0);
		this.state.reset();
		initAll(this.isMatch);
		RangeCoderBase.initProbs(this.isRep);
		RangeCoderBase.initProbs(this.isRep0);
		RangeCoderBase.initProbs(this.isRep1);
		RangeCoderBase.initProbs(this.isRep2);
		initAll(this.isRep0Long);
		initAll(this.distSlots);
		initAll(this.distSpecial);
		RangeCoderBase.initProbs(this.distAlign);
	}

	static void initAll(short[][] probs)
	{
		for (short[] p : probs)
			RangeCoderBase.initProbs(p);
	}

	/**
	 * What the last symbols were: states 0 to 6 follow a literal, 7 to 11 a match or rep.
	 */
	static final class State
	{
		private int value;

		int get()
		{
			return this.value;
		}

		void reset()
		{
			this.value = 0;
		}

		void updateLiteral()
		{
			// After a literal, states 0 to 3 go to 0, states 4 to 9 drop by 3, and 10 and 11 drop
			// by 6. For example, 7 becomes 4 and 10 also becomes 4.
			this.value = this.value <= 3 ? 0 : this.value <= 9 ? this.value - 3 : this.value - 6;
		}

		void updateMatch()
		{
			// The result records whether the state before the match was a literal state (7) or not
			// (10).
			this.value = this.value < 7 ? 7 : 10;
		}

		void updateLongRep()
		{
			this.value = this.value < 7 ? 8 : 11;
		}

		void updateShortRep()
		{
			this.value = this.value < 7 ? 9 : 11;
		}

		boolean isLiteral()
		{
			return this.value < 7;
		}
	}

	/**
	 * Chooses a literal model by the low lp bits of the position and the high lc bits of the
	 * previous byte.
	 */
	static class LiteralCoder
	{
		private final int lc;
		private final int lpMask;

		LiteralCoder(int lp, int lc)
		{
			this.lc = lc;
			this.lpMask = (1 << lp) - 1;
		}

		int getSubcoderIndex(int prevByte, int pos)
		{
			// The lp position bits go above the lc byte bits. With lc = 3 and lp = 2, byte 0xE0 at
			// position 5 gives 7 + (1 << 3) = 15, and indexes stay below 1 << (lc + lp).
			return (prevByte >> (8 - this.lc)) + ((pos & this.lpMask) << this.lc);
		}

		/**
		 * One literal model: 0x100 probabilities for plain literals, 0x200 more for literals
		 * decoded against a match byte.
		 */
		static class LiteralSubcoder
		{
			final short[] probs = new short[0x300];

			void reset()
			{
				RangeCoderBase.initProbs(this.probs);
			}
		}
	}

	/**
	 * Match lengths: 2 to 9 and 10 to 17 from three-bit trees per position state, 18 to 273 from
	 * one eight-bit tree.
	 */
	static class LengthCoder
	{
		final short[] choice = new short[2];
		/**
		 * One low tree and one mid tree per position state.
		 */
		final short[][] low = new short[POS_STATES_MAX][1 << 3];
		final short[][] mid = new short[POS_STATES_MAX][1 << 3];
		final short[] high = new short[1 << 8];

		void reset()
		{
			RangeCoderBase.initProbs(this.choice);
			initAll(this.low);
			initAll(this.mid);
			RangeCoderBase.initProbs(this.high);
		}
	}
}
