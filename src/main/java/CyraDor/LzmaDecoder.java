/*
 * Decodes an LZMA stream into a dictionary buffer. decode loops while the dictionary has space: a
 * match bit per position chooses either a literal, read by LiteralDecoder, or a match whose length
 * and distance come from LenDecoder plus decodeDistance or decodeRepMatch, and the match is then
 * copied from the history at reps[0]. The state, the four-entry reps history and every probability
 * model persist across calls, so reset must run before a new stream. After the loop the range
 * decoder is normalized and must report finished.
 */
package CyraDor;

import java.io.IOException;

public final class LzmaDecoder extends LzmaCoderBase
{
	public final DictionaryBuffer dictionary;
	public final EntropyDecoder rangeDecoder;

	private final LiteralDecoder literalDecoder;

	private final LenDecoder lenDecoder = new LenDecoder();
	private final LenDecoder repLenDecoder = new LenDecoder();


	public LzmaDecoder(DictionaryBuffer dictionary, EntropyDecoder rangeDecoder, int literalPosStateBits, int literalContextBits, int posStateBits)
	{
		super(posStateBits);
		this.dictionary = dictionary;
		this.rangeDecoder = rangeDecoder;

		this.literalDecoder = new LiteralDecoder(literalPosStateBits, literalContextBits);

		reset();
	}

	@Override
	public void reset()
	{
		super.reset();

		this.literalDecoder.reset();

		this.lenDecoder.reset();
		this.repLenDecoder.reset();
	}


	public void decode()
		throws IOException
	{
		this.dictionary.repeatPending();

		while (this.dictionary.hasSpace())
		{
			// The position masked by posMask; for example, a mask of 3 at position 10 gives 2.
			int posState = this.dictionary.getPos() & this.posMask;

			// a cleared match bit means the next symbol is a literal
			if (this.rangeDecoder.decodeBit(this.isMatch[this.state.get()], posState) == 0)
			{
				// decode a literal byte
				this.literalDecoder.decode();
			}
			else
			{
				// A cleared isRep bit means a new distance follows; otherwise one from the reps
				// history is reused. Both paths leave the distance in reps[0] before the repeat.
				int len = this.rangeDecoder.decodeBit(this.isRep, this.state.get()) == 0  ?
								decodeDistance(posState) : decodeRepMatch(posState);
				// copy the match from the history
				this.dictionary.repeat(this.reps[0], len);
			}
		}

		this.rangeDecoder.normalize();

		// A range decoder that has not finished once the dictionary is full makes the stream count
		// as corrupt.
		if (!this.rangeDecoder.isFinished())
			throw new CorruptDataException();
	}


	private int decodeDistance(int positionState)
		throws IOException
	{
		this.state.updateMatch();

		// shift the repeat distances
		this.reps[3] = this.reps[2];
		this.reps[2] = this.reps[1];
		this.reps[1] = this.reps[0];

		// The length is decoded first because getDistanceState picks the distance-slot model from
		// it.
		int len = this.lenDecoder.decodeLength(positionState);

		int slot = this.rangeDecoder.decodeBitTree(this.distSlots[getDistanceState(len)]);
		// Slots 0 to 3 are the distance itself. From slot 4, the value starts as binary 1 followed
		// by the slot's low bit, shifted left by (slot >> 1) - 1; for example, slot 9 gives 3
		// shifted by 3, so 24, plus 3 reverse-tree bits adding 0 to 7.
		if (slot < 4)
		{
			this.reps[0] = slot;
		}
		else
		{
			int numDirectBits = (slot >> 1) - 1;
			this.reps[0] = ((2 | (slot & 1)) << numDirectBits);
			if (slot < 14)
			{
				this.reps[0] |= this.rangeDecoder.decodeReverseBitTree(this.distSpecial[slot - 4]);
			}
			else
			{
				// For slots 14 and up, all but the lowest four bits are read as direct bits and
				// the lowest four come from the distAlign tree; for example, slot 14 has 6 bits, 2
				// direct and 4 aligned.
				this.reps[0] |= this.rangeDecoder.decodeDirectBits(numDirectBits - 4) << 4;
				this.reps[0] |= this.rangeDecoder.decodeReverseBitTree(distAlign);
			}
		}

		return len;
	}

	private int decodeRepMatch(int positionState)
		throws IOException
	{
		// isRep0 clear with isRep0Long clear gives a one-byte match at reps[0]; isRep0 clear with
		// isRep0Long set falls through to a long rep at reps[0] with the history unchanged.
		if (this.rangeDecoder.decodeBit(this.isRep0, this.state.get()) == 0)
		{
			if (this.rangeDecoder.decodeBit(this.isRep0Long[this.state.get()], positionState) == 0)
			{
				// short rep: a single byte at the last distance
				this.state.updateShortRep();
				return 1;
			}
		}
		else
		{
			int dist;
			if (this.rangeDecoder.decodeBit(this.isRep1, this.state.get()) == 0)
			{
				dist = this.reps[1];
			}
			else
			{
				if (this.rangeDecoder.decodeBit(this.isRep2, this.state.get()) == 0)
				{
					dist = this.reps[2];
				}
				else
				{
					// The chosen distance moves to reps[0] and the entries before it shift up one
					// place, keeping the history in most-recently-used order.
					dist = this.reps[3];
					this.reps[3] = this.reps[2];
				}
				this.reps[2] = this.reps[1];
			}

			this.reps[1] = this.reps[0];
			this.reps[0] = dist;
		}

		// long rep
		this.state.updateLongRep();
		return this.repLenDecoder.decodeLength(positionState);
	}


	class LiteralDecoder extends LzmaCoderBase.LiteralCoder
	{
		LiteralSubdecoder[] subdecoders;

		LiteralDecoder(int literalPosStateBits, int literalContextBits)
		{
			super(literalPosStateBits, literalContextBits);
			// One subdecoder per combination of position and context bits; for example, 0 and 3
			// bits give 8.
			this.subdecoders = new LiteralSubdecoder[(1 << (literalPosStateBits + literalContextBits))];
			for (int i = 0; i < this.subdecoders.length; i++)
				this.subdecoders[i] = new LiteralSubdecoder();
		}

		void reset()
		{
			for (int i = 0; i < this.subdecoders.length; i++)
				this.subdecoders[i].reset();
		}

		void decode()
			throws IOException
		{
			// The subdecoder is chosen from the byte at distance 0 and the current position.
			int index = getSubcoderIndex(LzmaDecoder.this.dictionary.getByte(0), LzmaDecoder.this.dictionary.getPos());
			this.subdecoders[index].decode();
		}

		class LiteralSubdecoder extends LzmaCoderBase.LiteralCoder.LiteralSubcoder
		{
			void decode()
				throws IOException
			{
				int symbol = 1;

				// Eight bits are read through a plain bit tree; symbol starts at 1, so it ends
				// between 256 and 511 and its low byte is the literal.
				if (LzmaDecoder.this.state.isLiteral())
				{
					do
					{
						symbol = (symbol << 1) | LzmaDecoder.this.rangeDecoder.decodeBit(this.probs, symbol);
					}
					while (symbol < 256);
				}
				else
				{
					// matched literal: use the byte at the last distance as context
					int matchByte = LzmaDecoder.this.dictionary.getByte(LzmaDecoder.this.reps[0]);
					// offset stays 256 while each decoded bit equals the match byte's bit,
					// selecting the matched probabilities; the first mismatch sets it to 0, and
					// the plain model is used from then on.
					int offset = 256;
					do
					{
						matchByte <<= 1;
						int matchBit = matchByte & offset;
						int bit = LzmaDecoder.this.rangeDecoder.decodeBit(this.probs, offset + matchBit + symbol);
						symbol = (symbol << 1) | bit;
						offset &= (bit == 0 ? ~matchBit : matchBit);
					}
					while (symbol < 256);
				}

				// append the byte to the history
				LzmaDecoder.this.dictionary.putByte((byte) symbol);
				// update the state after a literal
				LzmaDecoder.this.state.updateLiteral();
			}
		}
	}

	class LenDecoder extends LzmaCoderBase.LengthCoder
	{
		int decodeLength(int positionState)
			throws IOException
		{
			// The low tree result is offset by 2, the mid result by 10 and the high result by 18;
			// for example, a low result of 5 gives a length of 7.
			if (LzmaDecoder.this.rangeDecoder.decodeBit(this.choice, 0) == 0)
				return LzmaDecoder.this.rangeDecoder.decodeBitTree(this.low[positionState]) + 2;
			if (LzmaDecoder.this.rangeDecoder.decodeBit(this.choice, 1) == 0)
				return LzmaDecoder.this.rangeDecoder.decodeBitTree(this.mid[positionState]) + 2 + 8;
			return LzmaDecoder.this.rangeDecoder.decodeBitTree(this.high) + 2 + 8 + 8;
		}
	}
}
