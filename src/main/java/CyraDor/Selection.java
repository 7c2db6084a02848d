package CyraDor;

import java.util.Hashtable;
import java.util.List;

/**
 * What a statement asks of a table, as the SQL engine hands it over: the kind of statement, the
 * terms of its WHERE clause, and the values an insert or update writes, by lower-case column
 * name.
 */
public class Selection
{
	private StatementType type;
	private List<QueryFilter> terms;
	private Hashtable<String, QueryFilter> values;

	/**
	 * The list and table are held as given, not copied; values are keyed by lower-case column
	 * name, so look-ups must use lower case.
	 */
	public Selection(StatementType type, List<QueryFilter> terms, Hashtable<String, QueryFilter> values)
	{
		this.type = type;
		this.terms = terms;
		this.values = values;
	}

	public StatementType getType()
	{
		return type;
	}

	public List<QueryFilter> getTerms()
	{
		return terms;
	}

	public Hashtable<String, QueryFilter> getValues()
	{
		return values;
	}
}
