package CyraDor;

/**
 * Stand-in for an option of the embedded AS4 client component ({@link ok}): an XML element with
 * attributes, or a numbered option with an argument and a keystore file. The stand-in opens no
 * keystore, so the keystore password is not kept.
 */
public class fr
{
	/** The option as the component records it. */
	final String text;

	public fr(String xmlElementWithAttributes)
	{
		text = xmlElementWithAttributes;
	}

	public fr(int opt, String arg, String keystoreFile, String keystorePassword)
	{
		text = opt + " " + arg + " " + keystoreFile;
	}
}
