package CyraDor;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Resolves a key setting that names a file to the key text in it.
 */
public class KeySource
{
	/**
	 * Returns the text of the named file; format 2 is text in UTF-8, the only one the key settings
	 * use.
	 */
	public static String readText(Command command, String fileName, int format) throws Exception
	{
		// The whole file is read at once. A missing or unreadable file throws an IOException, and
		// a relative name resolves against the working directory.
		return new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8);
	}
}
