/*
 * Prepares requests for payroll tables. Filters pushed from the statement are stored by column
 * name, and a company filter is always ensured. The table's per-statement tokens then turn the
 * filters into request parameters. pushFilter keeps only equality tests on filterable columns and
 * formats their values, reporting the others as not pushed. The company ID must come from
 * setCompanyId or a filter before prepareQuery runs.
 */
package CyraDor;

import java.sql.Types;

public class PayrollQuery extends QueryBase {

	/**
	 * Set once any pushed column needs client evaluation; isPushable returns its negation.
	 */
	private boolean hasUnsupportedFilter;

	private String companyId;

	private boolean yearRequired;

	public PayrollQuery(QueryContext context, TableInfo tableInfo) {
		super(context, tableInfo);
	}

	@Override
	protected void prepareQuery() throws DataException {
		// A year filter that the statement itself gives on the pay statement tables is recorded
		// here while the query is initialized; callers read it through isYearRequired.
		if ((StringUtil.equalsIgnoreCase(table.getName(), "PayStatementsdetails") ||StringUtil.equalsIgnoreCase(table.getName(), "PayStatementssummary"))&&filters.containsKey("year")&&!initialized) {
			yearRequired = true;
		}
		// On an INSERT the employee ID moves from the inserted values into the filters, so
		// buildParameters receives it with them; Input_TimeEntry keeps it as a value.
		if (!StringUtil.equalsIgnoreCase(table.getName(), "Input_TimeEntry")&&statementType==StatementType.INSERT&&values.containsKey("employeeid")) {
			filters.put("employeeid", values.get("employeeid"));
			values.remove("employeeid");
		}
		// A companyid filter from the statement takes precedence; otherwise the ID from
		// setCompanyId is added, and a null or empty ID is an error.
		if (!filters.containsKey("companyid")){
			if (StringUtil.isNullOrEmpty(companyId)) {
				throw QueryErrors.forProperty(
						"CompanyId is required. It can be set as part of the SQL statement or as part of the connection string.",
						"CompanyId", new Object[0]);
			} 
			addFilter("companyid",companyId, FilterOperator.EQUAL);
		}
		
		
		// The table property named other: plus the lower-cased statement name lists this
		// statement's tokens separated by semicolons; Input_TimeEntry is handled without them.
		String[] tokens = StringUtil.split(table.getProperty("other:"+TypeNames.statementName(statementType).toLowerCase()),";");
		
		if (!StringUtil.equalsIgnoreCase(table.getName(), "Input_TimeEntry")) {
			if (tokens == null) {
				throw QueryErrors.create(393220, ErrorCategory.SQL,
						"{0} statement is not supported by this table", new Object[]{statementType.toString()});
			}
			// Default category and code resource filters are added only when the statement gives
			// none.
			if (StringUtil.equalsIgnoreCase(table.getName(), "CustomFields") && !filters.containsKey("category")) {
				addFilter("category","PayrollAndHR", FilterOperator.EQUAL);
			}
			if (StringUtil.equalsIgnoreCase(table.getName(), "CompanyCodes") && !filters.containsKey("coderesource")) {
				addFilter("coderesource","costcenter1", FilterOperator.EQUAL);
			}
			parameters = buildParameters(filters,tokens,true,false,true,false,false);
		}
	}
	@Override
	public boolean pushFilter(FilterOperator operator,final FilterOperand left,final FilterOperand right,boolean isRightOnly) throws DataException {
		if (!hasUnsupportedFilter && left.column.requiresClientEvaluation()) {
			hasUnsupportedFilter = true;
		}
		boolean pushed = true;
		// Only equality on columns marked other:filterable (false when absent) is kept; the
		// lower-cased column name is the key, so a later condition on the same column replaces an
		// earlier one.
		if (StringUtil.toBoolean(left.column.getAttribute("other:filterable"), false)&&operator==FilterOperator.EQUAL) {
			filters.put(left.column.getName().toLowerCase(), new QueryFilter(left.text, formatValue(right.text, left.column),operator,left.column));
		} else {
			pushed = false;
		}    
		return pushed;
	}
	
	private String formatValue(String value, ColumnInfo column) throws DataException {
		// DATE values are parsed and written back in the pattern shown, integer and decimal
		// columns accept only numeric text, and other types pass through unchanged.
		if (column.getDataType()==Types.DATE) {
			return DateValue.parse(value,false,true).format("yyy-MM-dd");
		} else if((column.getDataType()==Types.INTEGER||column.getDataType()==Types.DECIMAL)&&!StringUtil.isNumeric(value)){
			throw QueryErrors.create(393220, ErrorCategory.SQL, "Error parsing {0} value [{1}]",
					new Object[]{TypeNames.typeName(column.getDataType()), value});
		}
		return value;
	}
	
	public void setCompanyId(String id) {
		companyId = id;
	}
	public void addFilter(String key,String value,FilterOperator operator) {
		// Builds a ColumnInfo from the key alone, for filters that have no real column.
		filters.put(key, new QueryFilter(key, value, operator,new ColumnInfo(key, key)));
	}
	
	public boolean isPushable() {
		return !hasUnsupportedFilter;
	}
	public boolean isYearRequired() {
		return yearRequired;
	}
}
