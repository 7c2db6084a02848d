package CyraDor;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of tagged fields: a 2-byte length, then per field a 2-byte tag, a 2-byte length and
 * the data.
 */
public class oga
{
	private List<nga> fields = new ArrayList<nga>();

	/**
	 * Reads the block, replacing the fields held.
	 */
	public void a(eq buf)
	{
		fields.clear();
		byte[] block = buf.q(buf.n());
		eq in = new eq(block, 0, block.length);
		while (in.f() > 0)
			fields.add(new nga(in.n(), in.q(in.n())));
	}

	/**
	 * Returns the block as bytes; no fields give a length of 0.
	 */
	public byte[] b()
	{
		eq body = new eq();
		for (nga field : fields)
		{
			body.l(field.tag);
			body.l(field.data.length);
			body.b(field.data);
		}
		byte[] bytes = body.g();
		eq out = new eq();
		out.l(bytes.length);
		out.b(bytes);
		return out.g();
	}

	public boolean c(int tag)
	{
		return b(tag) != null;
	}

	/**
	 * Returns the first field with the tag, or null.
	 */
	public nga b(int tag)
	{
		for (nga field : fields)
			if (field.tag == tag)
				return field;
		return null;
	}

	public void add(nga field)
	{
		fields.add(field);
	}
}
