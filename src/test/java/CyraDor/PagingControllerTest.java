/*
 * Runs table selects and query building against the local replacement payroll API with a page size
 * of 2, so multi-row results span several pages. The tests check that paging returns every row in
 * order, that defaults such as the one-year range for pay statements are applied, and that
 * employee subresources are flattened into columns. PayrollQuery tests push filters one at a time,
 * where only equality on filterable columns is accepted, and check the request path it prepares
 * and the errors it raises.
 */
package CyraDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PagingControllerTest extends ReplacementServerTest
{
	static Connector connector;

	@BeforeAll
	static void connectPaged()
	{
		// PageSize=2 splits the five employees across pages of two rows.
		connector = connect("PageSize=2");
	}

	/**
	 * Pulls one named column from each row, keeping row order.
	 */
	private static List<String> column(List<DataRow> rows, String name)
	{
		return rows.stream().map(r -> r.get(name)).collect(Collectors.toList());
	}

	@Test
	void selectsEveryEmployeePageByPage() throws Exception
	{
		List<DataRow> rows = Example.select(connector, "Employees");
		assertEquals(List.of("E1001", "E1002", "E1003", "E1004", "E1005"), column(rows, "EmployeeId"));
		// The last row holds exactly the three table columns, with StatusTypeCode resolved to
		// Terminated.
		assertEquals(java.util.Set.of("EmployeeId", "StatusCode", "StatusTypeCode"), rows.get(4).getValues().keySet());
		assertEquals("Terminated", rows.get(4).get("StatusTypeCode"));
	}

	@Test
	void payStatementsGoBackOneYearUnlessTheYearIsGiven() throws Exception
	{
		// Without a Year filter, the select covers this year and last, giving three rows from this
		// year and then two from last for E1001. A given Year limits the rows to that year.
		int year = DateValue.now().getYear();
		String thisYear = String.valueOf(year), lastYear = String.valueOf(year - 1);
		assertEquals(List.of(thisYear, thisYear, thisYear, lastYear, lastYear),
				column(Example.select(connector, "PayStatementsDetails", "EmployeeId", "E1001"), "Year"));
		assertEquals(List.of(thisYear, lastYear), column(Example.select(connector, "PayStatementsSummary", "EmployeeId", "E1002"), "Year"));
		assertEquals(List.of(lastYear, lastYear),
				column(Example.select(connector, "PayStatementsDetails", "EmployeeId", "E1001", "Year", lastYear), "Year"));
	}

	@Test
	void companyCodesDefaultToTheFirstCostCenter() throws Exception
	{
		// With no CodeResource given, the first cost-center codes are returned; naming jobs
		// switches to that resource.
		assertEquals(List.of("100", "200", "300"), column(Example.select(connector, "CompanyCodes"), "Code"));
		assertEquals("CLERK", Example.select(connector, "CompanyCodes", "CodeResource", "jobs").get(0).get("Code"));
	}

	@Test
	void employeeSubresourcesAreRead() throws Exception
	{
		// Each subresource is selected by EmployeeId. Nested values come back either as flattened
		// columns or as JSON text, as AdditionalDirectDeposit and EthnicRacialIdentities show.
		assertEquals(List.of("BON", "BON", "CAR"), column(Example.select(connector, "Earnings", "EmployeeId", "E1001"), "EarningCode"));
		DataRow deposit = Example.select(connector, "DirectDeposit", "EmployeeId", "E1001").get(0);
		assertEquals("123000848", deposit.get("MainDirectDepositRoutingNumber"));
		assertTrue(deposit.get("AdditionalDirectDeposit").contains("\"accountNumber\":\"9087711\""));
		// TaxCode narrows the local taxes to the single ORTRI row.
		assertEquals(List.of("1"), column(Example.select(connector, "LocalTaxes", "EmployeeId", "E1001", "TaxCode", "ORTRI"), "Exemptions"));
		DataRow sensitive = Example.select(connector, "SensitiveData", "EmployeeId", "E1001").get(0);
		assertEquals("she/her", sensitive.get("Pronouns"));
		assertEquals("[\"Hispanic or Latino\"]", sensitive.get("EthnicRacialIdentities"));
		// Punch details give one row per segment, and each row repeats the punch's badge number.
		List<DataRow> punches = Example.select(connector, "EmployeePunchDetails", "EmployeeId", "E1001");
		assertEquals(List.of("P7001", "P7002"), column(punches, "SegmentsPunchId"));
		assertEquals(List.of("101", "101"), column(punches, "BadgeNumber"));
		DataRow second = punches.get(1);
		// The second row carries both the punch's and the segment's relative start and end, in ISO
		// local date-time form.
		assertEquals(List.of("2026-12-07T08:00:00", "2026-12-07T16:30:00", "2026-12-07T12:30:00", "2026-12-07T16:30:00"),
			Arrays.asList(second.get("RelativeStart"), second.get("RelativeEnd"), second.get("SegmentsRelativeStart"), second.get("SegmentsRelativeEnd")));
		// similar compares JSON structure and values, so key order in the stored text does not
		// matter.
		assertTrue(new JSONArray("[{\"level\":1,\"code\":\"100\"}]").similar(new JSONArray(second.get("SegmentsCostCenters"))));
		assertEquals(List.of("Marco"), column(Example.select(connector, "EmergencyContacts", "EmployeeId", "E1001"), "FirstName"));
	}

	@Test
	void theTemplateThatFillsTheMostPlaceholdersIsRequested() throws Exception
	{
		// Adding EarningCode narrows the rows to the two bonuses. Adding StartDate as well picks
		// the request template with more placeholders, leaving one row.
		assertEquals(List.of("500", "650"), column(Example.select(connector, "Earnings", "EmployeeId", "E1001", "EarningCode", "BON"), "Amount"));
		assertEquals(List.of("650"), column(Example.select(connector, "Earnings", "EmployeeId", "E1001", "EarningCode", "BON", "StartDate", "2026-01-01"), "Amount"));
		String year = String.valueOf(DateValue.now().getYear());
		// CheckDate is given month-first and comes back as an ISO date, in a single row.
		assertEquals(List.of(year + "-01-24"), column(Example.select(connector, "PayStatementsDetails", "EmployeeId", "E1001", "Year", year, "CheckDate", "01/24/" + year), "CheckDate"));
	}

	/**
	 * Builds a query against the connector's table metadata with company C1001 set, which
	 * prepareQuery requires.
	 */
	private static PayrollQuery query(String table) throws DataException
	{
		PayrollQuery query = new PayrollQuery(new QueryContext(table), connector.getTable(table));
		query.setCompanyId("C1001");
		return query;
	}

	/**
	 * Offers one filter comparing a column to a literal value. The result says whether the query
	 * took the filter into its request.
	 */
	private static boolean push(PayrollQuery query, FilterOperator operator, String column, String value) throws DataException
	{
		return query.pushFilter(operator, new FilterOperand(Example.column(connector, query.table.getName(), column), column),
				new FilterOperand(null, value), false);
	}

	@Test
	void onlyEqualityOnFilterableColumnsIsPushed() throws Exception
	{
		PayrollQuery query = query("PayStatementsDetails");
		// Det is not a filterable column and NOT_EQUAL is not pushed, so both stay local. The two
		// accepted equalities make the query pushable.
		assertFalse(push(query, FilterOperator.EQUAL, "Det", "E"));
		assertFalse(push(query, FilterOperator.NOT_EQUAL, "EmployeeId", "E1001"));
		assertTrue(push(query, FilterOperator.EQUAL, "EmployeeId", "E1001"));
		assertTrue(push(query, FilterOperator.EQUAL, "CheckDate", "03/05/2024"));
		assertTrue(query.isPushable());
		query.prepareQuery();
		// The employee id fills a path placeholder, and the month-first date 03/05/2024 becomes
		// the checkdate parameter 2024-03-05.
		assertEquals("api/v2/companies/C1001/employees/E1001/paystatement/details/?checkdate=2024-03-05", query.getQuery());
		// The value is parsed against the column's INTEGER type when the filter is pushed, so a
		// bad value fails at once.
		assertEquals("Error parsing INTEGER value [twenty]",
				assertThrows(DataException.class, () -> push(query, FilterOperator.EQUAL, "Year", "twenty")).getMessage());
	}

	@Test
	void missingCompanyOrSelectFails() throws Exception
	{
		// Without setCompanyId, prepareQuery fails with a message that begins by saying where
		// CompanyId can be set.
		PayrollQuery noCompany = new PayrollQuery(new QueryContext("Employees"), connector.getTable("Employees"));
		assertTrue(assertThrows(DataException.class, noCompany::prepareQuery).getMessage()
				.startsWith("CompanyId is required. It can be set as part of the SQL statement"));
		// A connector without CompanyId fails the same way through a full select. A connector
		// pointed at port 1, where nothing listens, fails with RequestException instead.
		Connector other = new Connector("URL=" + server.getUrl() + ";OAuthAccessToken=t0k");
		assertThrows(DataException.class, () -> Example.select(other, "Employees"));
		Connector down = new Connector("URL=http://localhost:1/;CompanyId=C1001;OAuthAccessToken=t0k");
		assertThrows(RequestException.class, () -> Example.select(down, "Employees"));
		// Sys_Tables has no select support, and AdditionalRates has none for DELETE; the DELETE
		// check happens in initialize.
		assertEquals("SELECT statement is not supported by this table",
				assertThrows(DataException.class, () -> Example.select(connector, "Sys_Tables")).getMessage());
		PayrollQuery delete = query("AdditionalRates");
		delete.setSelection(new Selection(StatementType.DELETE, List.of(), new Hashtable<String, QueryFilter>()));
		assertEquals("DELETE statement is not supported by this table", assertThrows(DataException.class, delete::initialize).getMessage());
	}
}
