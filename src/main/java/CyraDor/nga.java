package CyraDor;

/**
 * One tagged field of an {@link oga} block, with readers of its data.
 */
public class nga
{
	final int tag;
	final byte[] data;

	public nga(int tag, byte[] data)
	{
		this.tag = tag;
		this.data = data;
	}

	/**
	 * Returns the 2-byte number the data starts with (tag 43).
	 */
	public int c()
	{
		return reader().n();
	}

	/**
	 * Returns the 2-byte number the data starts with (tag 41).
	 */
	public int g()
	{
		return reader().n();
	}

	/**
	 * Returns the 2-byte kind the data starts with (tag 51).
	 */
	public int i()
	{
		return reader().n();
	}

	/**
	 * Returns the kind with its value (tag 51: a 2-byte kind, then a 2-byte length and the
	 * value), or null when the data holds the kind only.
	 */
	public qga j()
	{
		eq in = reader();
		if (in.f() <= 2)
			return null;
		return new qga(in.n(), in.q(in.n()));
	}

	/**
	 * Returns the bytes after the 2-byte length the data starts with (tag 44).
	 */
	public byte[] e()
	{
		eq in = reader();
		return in.q(in.n());
	}

	private eq reader()
	{
		return new eq(data, 0, data.length);
	}
}
