package CyraDor;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A statement on a table of a REST service, turned into a request path: the selection's terms
 * are pushed as filters where the subclass can, and the statement's path templates are filled
 * from the filters.
 */
public abstract class QueryBase
{
	/**
	 * Captures the name between the braces: "{id}" gives "id", and "{}" gives an empty name.
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^}]*)\\}");

	protected QueryContext context;
	protected TableInfo table;
	/** Filters by lower-case column name, each a QueryFilter, in the order they were added. */
	protected Map filters = new LinkedHashMap();
	/** The values an insert or update writes, by lower-case column name. */
	protected Map values = new Hashtable();
	protected StatementType statementType = StatementType.SELECT;
	protected ParameterSet parameters;
	/** Set once initialize() has run, so later preparations can tell the statement's own filters. */
	protected boolean initialized;
	private List<QueryFilter> terms = new ArrayList<QueryFilter>();

	public QueryBase(QueryContext context, TableInfo table)
	{
		this.context = context;
		this.table = table;
	}

	public void setParameters(ParameterSet parameters)
	{
		this.parameters = parameters;
	}

	public void setSelection(Selection selection)
	{
		statementType = selection.getType();
		terms = selection.getTerms();
		// The selection's values replace the map this query held.
		values = selection.getValues();
	}

	/**
	 * Pushes each term of the selection, then prepares the query.
	 */
	public void initialize() throws DataException
	{
		// All terms are pushed before prepareQuery, so prepareQuery sees every filter taken.
		// initialized is still false while it runs.
		for (QueryFilter term : terms)
			pushFilter(term.getOperator(), new FilterOperand(term.getColumn(), term.getText()), new FilterOperand(null, term.getValue()), false);
		prepareQuery();
		initialized = true;
	}

	public Map getFilters()
	{
		return filters;
	}

	/**
	 * Returns the request path with its query parameters, or null before a path is built.
	 */
	public String getQuery()
	{
		if (parameters == null || parameters.getPath() == null)
			return null;
		StringBuilder query = new StringBuilder(parameters.getPath());
		char separator = '?';
		for (Map.Entry<String, String> parameter : parameters.getValues().entrySet())
		{
			// Names and values are added as stored, in put order, with no encoding here.
			query.append(separator).append(parameter.getKey()).append('=').append(parameter.getValue());
			separator = '&';
		}
		return query.toString();
	}

	protected abstract void prepareQuery() throws DataException;

	/**
	 * Takes the term as a filter when it can be sent to the service; false leaves it to the
	 * caller.
	 */
	public abstract boolean pushFilter(FilterOperator operator, FilterOperand left, FilterOperand right, boolean isRightOnly) throws DataException;

	/**
	 * Fills the template whose {placeholders} all have filters and that has the most of them
	 * (the first of those on a tie, the first template when none has all) with the filters'
	 * values, and with appendRemaining adds the other filters as query parameters.
	 *
	 * @param ignoreCase placeholders match filter names ignoring case
	 * @param encodeValues values are URL-encoded
	 * @param lowerCaseNames query parameter names are lower-cased
	 * @param keepEmpty filters with an empty value are added too
	 */
	protected ParameterSet buildParameters(Map filters, String[] templates, boolean ignoreCase, boolean encodeValues,
			boolean appendRemaining, boolean lowerCaseNames, boolean keepEmpty)
	{
		String template = templates[0];
		int most = -1;
		for (String candidate : templates)
		{
			int filled = 0;
			Matcher placeholder = PLACEHOLDER.matcher(candidate);
			// A template scores its placeholder count, or -1 at the first placeholder no filter
			// fills. For "/items" and "/items/{id}" with an id filter, the scores are 0 and 1, so
			// the second wins; without that filter the first wins.
			while (filled >= 0 && placeholder.find())
				filled = findFilter(filters, placeholder.group(1), ignoreCase) != null ? filled + 1 : -1;
			// Strictly greater keeps the earliest template on a tie. When every score is -1, the
			// first template stays.
			if (filled > most)
			{
				template = candidate;
				most = filled;
			}
		}

		List<Object> used = new ArrayList<Object>();
		StringBuffer path = new StringBuffer();
		Matcher placeholder = PLACEHOLDER.matcher(template);
		while (placeholder.find())
		{
			Object key = findFilter(filters, placeholder.group(1), ignoreCase);
			used.add(key);
			// A placeholder no filter fills, which can only happen in that fallback, stays in the
			// path as written.
			String value = key == null ? placeholder.group() : value(filters, key, encodeValues);
			// The value is quoted so a '$' or '\' in it is copied, not read as a group reference.
			placeholder.appendReplacement(path, Matcher.quoteReplacement(value));
		}
		placeholder.appendTail(path);

		ParameterSet result = new ParameterSet();
		result.setPath(path.toString());
		for (Object key : filters.keySet())
		{
			String value = value(filters, key, encodeValues);
			// Filters used in the path are not repeated as parameters. used holds their keys, with
			// null for each unfilled placeholder.
			if (appendRemaining && !used.contains(key) && (keepEmpty || !StringUtil.isNullOrEmpty(value)))
				result.put(lowerCaseNames ? key.toString().toLowerCase() : key.toString(), value);
		}
		return result;
	}

	private static Object findFilter(Map filters, String name, boolean ignoreCase)
	{
		for (Object key : filters.keySet())
			if (ignoreCase ? name.equalsIgnoreCase(key.toString()) : name.equals(key))
				return key;
		return null;
	}

	private static String value(Map filters, Object key, boolean encode)
	{
		String value = ((QueryFilter)filters.get(key)).getValue();
		// URLEncoder uses form encoding, so a space becomes '+'. A null value stays null.
		return encode && value != null ? URLEncoder.encode(value, StandardCharsets.UTF_8) : value;
	}
}
