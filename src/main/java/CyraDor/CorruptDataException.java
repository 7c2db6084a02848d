package CyraDor;

import java.io.IOException;

/**
 * Compressed input that cannot be decoded: cut short, altered, or not ending where it should.
 */
public class CorruptDataException extends IOException
{
	public CorruptDataException()
	{
		super("Compressed data is corrupt.");
	}
}
