package CyraDor;

/**
 * The kind of SQL statement a query runs for.
 */
public enum StatementType
{
	/**
	 * The constant names double as statement names in TypeNames.statementName.
	 */
	SELECT,
	INSERT,
	UPDATE,
	DELETE
}
