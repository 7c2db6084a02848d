package CyraDor;

/**
 * A kind with its value bytes, as field tag 51 holds them.
 */
public class KindValue
{
	public final int kind;
	public final byte[] value;

	public KindValue(int kind, byte[] value)
	{
		this.kind = kind;
		// The array is kept as given, so later changes by the caller show here.
		this.value = value;
	}
}
