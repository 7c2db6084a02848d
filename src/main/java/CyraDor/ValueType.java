package CyraDor;

/**
 * Types of a {@link TypedValue}.
 */
public enum ValueType
{
	/**
	 * The one type defined here.
	 */
	DATETIME
}
