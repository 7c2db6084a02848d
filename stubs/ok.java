package CyraDor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the embedded AS4 client component under the names AS4MessageClient calls: the
 * {@link As4Component} settings, a few more kept under their member's own name (their meaning is
 * not known), a list of options, and settings read back by name. Events go to a {@link yra}.
 */
public class ok extends As4Component
{
	/** While true, no event reaches the sink. */
	public boolean bQ;

	private final yra sink;

	private final List<String> options = new ArrayList<>();

	public ok(yra sink, Object owner)
	{
		super(null, owner);
		this.sink = sink;
	}

	public void e(boolean value)
	{
		setDebugMode(value);
	}

	public void w(String value)
	{
		setPartnerId(value);
	}

	public void l(String value)
	{
		setQueueId(value);
	}

	public void c_(int value)
	{
		settings.put("c_", String.valueOf(value));
	}

	public void r(String value)
	{
		setReturnId(value);
	}

	public void n(String value)
	{
		setEncryptionAlgorithm(value);
	}

	public void P(String value)
	{
		setEncryptionKeyId(value);
	}

	public void O(String file) throws ComponentException
	{
		setEncryptionPublicKeyCertFile(file);
	}

	public void m(String value)
	{
		setSsoOboId(value);
	}

	public void m(int value)
	{
		setTimeout(value);
	}

	public void l(int value)
	{
		setRetryCount(value);
	}

	public void s(String value)
	{
		settings.put("s", value);
	}

	public void t(String value)
	{
		setService(value);
	}

	public void v(String value)
	{
		setAction(value);
	}

	public void u(String value)
	{
		setAgreementRef(value);
	}

	public void z(String value)
	{
		setDigestAlgorithm(value);
	}

	public void I(int value)
	{
		settings.put("I", String.valueOf(value));
	}

	public void i(int value)
	{
		settings.put("i", String.valueOf(value));
	}

	public void Q(String value)
	{
		settings.put("Q", value);
	}

	public void q(int value)
	{
		settings.put("q", String.valueOf(value));
	}

	public void R(String value)
	{
		settings.put("R", value);
	}

	public void aj(String value)
	{
		settings.put("aj", value);
	}

	/** Records the option and reports it as the status; an empty option is an error. */
	public void a(fr option) throws ComponentException
	{
		if (StringUtil.isNullOrEmpty(option.text))
			throw error(10, "Empty option.");
		options.add(option.text);
		if (!bQ)
			sink.b_(option.text);
	}

	/** Returns the setting of that name, or with "Options" the options taken, one a line. */
	public String aU(String name) throws ComponentException
	{
		if (name.equals("Options"))
			return String.join("\n", options);
		String value = settings.get(name);
		if (value == null)
			throw error(11, "Unknown setting: " + name);
		return value;
	}

	@Override
	ComponentException error(int code, String message)
	{
		if (!bQ)
			sink.c(code, message);
		return new ComponentException(code, message);
	}
}
