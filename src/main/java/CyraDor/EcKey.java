package CyraDor;

import java.security.PrivateKey;
import java.util.Arrays;

/**
 * A key on one of the curves of EcMath. Curves 0 to 2 (NIST) keep the public point encoded as
 * <code>04 X Y</code> in keyData; curves 3 to 6 (X25519, X448) keep the public key raw in rawKey.
 */
class EcKey
{
	/**
	 * Bits per curve, indexed by curveId and in step with EcMath.CURVES.
	 */
	private static final int[] KEY_SIZES = { 256, 384, 521, 256, 448, 256, 448 };

	int curveId;
	byte[] rawKey;
	byte[] keyData;
	/** The private part; null for a peer's key. */
	PrivateKey privateKey;

	boolean isRaw()
	{
		// Ids 3 to 6 are the XDH curves, whose keys have no 04 X Y point.
		return this.curveId >= 3;
	}

	int getKeySize()
	{
		return KEY_SIZES[this.curveId];
	}

	/**
	 * The length in bytes of one coordinate.
	 */
	int getFieldLength()
	{
		// E.g. 521 bits round up to 66 bytes; 256 bits give 32.
		return (getKeySize() + 7) / 8;
	}

	/**
	 * Returns the public point: <code>04 X Y</code>, or <code>02 X</code> / <code>03 X</code> by the
	 * parity of Y when compressed.
	 */
	byte[] encode(boolean compressed)
	{
		if (!compressed)
			return this.keyData;
		// Keeps 04 and X, the first 1 + len bytes; the first byte is replaced next.
		byte[] out = Arrays.copyOf(this.keyData, 1 + getFieldLength());
		// Y's last byte is the array's last, so its low bit is Y's parity: 02 for even, 03 for
		// odd.
		out[0] = (byte) (2 + (this.keyData[this.keyData.length - 1] & 1));
		return out;
	}

	/**
	 * Takes an uncompressed public point into keyData.
	 */
	EcKey decode(byte[] data)
	{
		// For curve 0 this is 65 bytes: 04, then 32 of X and 32 of Y.
		if (data.length != 1 + 2 * getFieldLength() || data[0] != 4)
			throw new TransportException("Invalid EC point.");
		this.keyData = data;
		return this;
	}

	void copyFrom(EcKey src, boolean withPrivate)
	{
		this.curveId = src.curveId;
		// The arrays are shared, not copied.
		this.rawKey = src.rawKey;
		this.keyData = src.keyData;
		if (withPrivate)
			this.privateKey = src.privateKey;
	}
}
