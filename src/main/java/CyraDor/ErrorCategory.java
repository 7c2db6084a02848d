package CyraDor;

/**
 * Where an error comes from.
 */
public enum ErrorCategory
{
	/**
	 * The ordinals follow this order; inserting a constant shifts those after it.
	 */
	OAUTH,
	METADATA,
	SQL
}
