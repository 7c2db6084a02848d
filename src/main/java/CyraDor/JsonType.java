package CyraDor;

/**
 * How a value is written into a JSON body.
 */
public class JsonType
{
	/**
	 * STRING is 0, so an int type field left at its default reads as a string.
	 */
	public static final int STRING = 0;
	public static final int NUMBER = 1;
	public static final int BOOLEAN = 2;
	/** JSON text written as it is, such as the array of an aggregate. */
	public static final int RAW = 3;
}
