/*
 * Collects text in a StringBuilder; append returns the builder so calls chain, and toString gives
 * everything so far.
 */
package CyraDor;

/**
 * Builds a text piece by piece.
 */
public class TextBuilder
{
	private final StringBuilder text = new StringBuilder();

	public TextBuilder append(String s)
	{
		text.append(s);
		return this;
	}

	public void appendChar(char ch)
	{
		text.append(ch);
	}

	@Override
	public String toString()
	{
		return text.toString();
	}
}
