package CyraDor;

/**
 * The comparison of a filter term.
 */
public enum FilterOperator
{
	/**
	 * The ordinals follow this order; inserting a constant shifts those after it.
	 */
	EQUAL,
	NOT_EQUAL,
	LESS_THAN,
	GREATER_THAN
}
