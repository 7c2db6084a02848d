/*
 * Builds requests with PaylocityRequests and pages their JSON responses into rows against the
 * replacement server. The rows helper shows the usual chain: buildGetRequest makes the authorized
 * request, buildQuery makes a reader that turns elements under the given paths into rows passed to
 * a callback, and ResultPager sends the request and feeds the reader page by page. Other tests
 * cover errors, host choice by connection properties, flattening of nested JSON into columns, and
 * table metadata read from scripts.
 */
package CyraDor;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;

class PaylocityRequestsTest extends ReplacementServerTest
{
	/**
	 * xpaths lists the JSON paths that become rows, separated by semicolons. aggregates maps a
	 * path to a column that keeps that subtree as JSON text, and may be null.
	 */
	private static List<DataRow> rows(Connector connector, String path, String xpaths, Hashtable aggregates) throws DataException
	{
		List<DataRow> rows = new ArrayList<DataRow>();
		Command item = new Command(connector);
		HttpRequest request = PaylocityRequests.buildGetRequest(connector, path);
		new ResultPager(request, PaylocityRequests.buildQuery(item, c -> rows.add(c.getCurrentRow()), xpaths, aggregates)).execute();
		return rows;
	}

	@Test
	void handsEveryEmployeeRowToTheHandler() throws Exception
	{
		Connector connector = connect("");
		Command item = new Command(connector);
		List<DataRow> rows = new ArrayList<DataRow>();
		ResultPager pager = new ResultPager(PaylocityRequests.buildGetRequest(connector, "api/v2/companies/C1001/employees/"),
				PaylocityRequests.buildQuery(item, c -> rows.add(c.getCurrentRow()), "/json/", null));
		pager.execute();
		// All five employees reach both the callback and the command's rows, and the pager's total
		// count matches.
		assertEquals(5, rows.size());
		assertEquals("E1001", rows.get(0).get("employeeId"));
		assertEquals("T", rows.get(4).get("statusCode"));
		assertEquals(5, pager.getTotalCount());
		assertEquals(5, item.getRows().size());
	}

	@Test
	void failuresReachTheCaller() throws Exception
	{
		// Without a token, building the request fails before anything is sent, with code 196611.
		DataException noToken = assertThrows(DataException.class,
				() -> PaylocityRequests.buildGetRequest(new Connector("URL=" + server.getUrl()), "api/v2/companies/C1001/employees/"));
		assertTrue(noToken.getMessage().startsWith("You must provide the OAuth access token. "));
		assertEquals("196611", noToken.getCode());

		Connector wrongToken = new Connector("URL=" + server.getUrl() + ";OAuthAccessToken=other");
		// A wrong token does reach the server, and its 401 status and message come back as an
		// EngineException.
		EngineException refused = assertThrows(EngineException.class, () -> rows(wrongToken, "api/v2/companies/C1001/employees/", "/json/", null));
		assertEquals("Authorization has been denied for this request.", refused.getMessage());
		assertEquals("401", refused.getCode());
		// An unknown employee path is an error, not an empty result.
		assertThrows(EngineException.class, () -> rows(connect(""), "api/v2/companies/C1001/employees/E9999", "/json/", null));

		// The regular API requires UsePayEntryAPI to be off. The pay entry path, flagged by the
		// last argument, requires it to be on.
		assertEquals("You must set UsePayEntryAPI=false to use this table or SP.", assertThrows(DataException.class,
				() -> PaylocityRequests.buildGetRequest(connect("UsePayEntryAPI=true"), "api/v2/companies/C1001/employees/")).getMessage());
		assertEquals("You must set UsePayEntryAPI=true to use this table or SP.", assertThrows(DataException.class,
				() -> PaylocityRequests.buildRequest(connect(""), "payroll/v1/companies/C1001/payEntryImport", true)).getMessage());

		// Port 1 has no listener, so the connection failure surfaces as a RequestException.
		assertThrows(RequestException.class, () -> rows(new Connector("URL=http://localhost:1/;OAuthAccessToken=t0k"), "x", "/json/", null));
	}

	@Test
	void hostsAndBearerToken() throws Exception
	{
		// With no URL given, UseSandbox picks the sandbox host. The token is sent as a Bearer
		// authorization, with a JSON content type.
		HttpRequest request = PaylocityRequests.buildGetRequest(new Connector("OAuthAccessToken=a;UseSandbox=true"), "api/v2/x");
		assertEquals("https://apisandbox.paylocity.com/api/v2/x", request.getUrl());
		assertEquals("Bearer a", request.getAuthorization());
		assertEquals("application/json", request.getContentType());
		// Pay entry requests use their own gateway hosts, one for sandbox and one for production.
		assertEquals("https://dc1demogwext.paylocity.com/p",
				PaylocityRequests.buildRequest(new Connector("OAuthAccessToken=a;UseSandbox=true;UsePayEntryAPI=true"), "p", true).getUrl());
		assertEquals("https://dc1prodgwext.paylocity.com/p",
				PaylocityRequests.buildRequest(new Connector("OAuthAccessToken=a;UsePayEntryAPI=true"), "p", true).getUrl());
		// The token endpoint needs no access token, so building its request does not fail and sets
		// no Authorization.
		HttpRequest token = PaylocityRequests.buildGetRequest(new Connector(""), "IdentityServer/connect/token");
		assertEquals("https://api.paylocity.com/IdentityServer/connect/token", token.getUrl());
		assertNull(token.getAuthorization());
	}

	@Test
	void jsonBecomesRows() throws Exception
	{
		Connector connector = connect("");
		Hashtable<String, String> aggregates = new Hashtable<String, String>();
		aggregates.put("json/emergencyContacts", "emergencycontacts");
		// With two paths, each additionalRate element becomes its own row, followed by the
		// employee row. That employee row has no nested address fields.
		List<DataRow> rates = rows(connector, "api/v2/companies/C1001/employees/E1001", "/json/;json/additionalRate/", aggregates);
		assertEquals(2, rates.size());
		assertEquals("35.5", rates.get(0).get("rate"));
		assertEquals("E1001", rates.get(1).get("employeeId"));
		assertNull(rates.get(1).get("workAddress_city"));

		List<DataRow> details = rows(connector, "api/v2/companies/C1001/employees/E1001", "/json/", aggregates);
		DataRow employee = details.get(0);
		// With one path, nested objects become underscore-joined columns and array elements get
		// their index, as in customTextFields_0_label. Column lookup ignores case.
		assertEquals("Portland", employee.get("workAddress_city"));
		assertEquals("Nickname", employee.get("customTextFields_0_label"));
		assertEquals("CC-10", employee.get("CUSTOMTEXTFIELDS_1_VALUE"));
		// The aggregated emergency contacts come back as a JSON array string.
		assertEquals("Marco", new org.json.JSONArray(employee.get("emergencycontacts")).getJSONObject(0).getString("firstName"));

		Command item = new Command(connector);
		// Under operationName listtablecolumns, the callback marks each element as processed.
		item.setAttribute("operationName", "listtablecolumns");
		List<DataRow> flat = new ArrayList<DataRow>();
		JsonResponseReader reader = PaylocityRequests.buildQuery(item, c -> {
			flat.add(c.getCurrentRow());
			((JsonRow)c.getCurrentRow()).getElement().setProcessed(true);
		}, "/json/", null);
		// Only the scalar a of the first object becomes a column; the nested object b and the
		// array d do not. A JSON null reads as null, and the command's own rows stay empty.
		reader.parse("[{\"a\":1,\"b\":{\"c\":2},\"d\":[3]},{\"a\":null}]", null);
		assertEquals("{a=1}", flat.get(0).toString());
		assertNull(flat.get(1).get("a"));
		assertTrue(item.getRows().isEmpty());
	}

	@Test
	void metadataOfATableComesFromItsScript() throws Exception
	{
		// The table's script gives its select path, with a {companyId} placeholder, and four
		// columns, each with an internal JSON name and a SQL type. The fourth column is flagged as
		// a mirror.
		TableInfo employees = RequestHelper.getMetadata(new Command(connect("")), "Employees");
		assertEquals("api/v2/companies/{companyId}/employees/", employees.getProperty("other:select"));
		ColumnInfo[] columns = employees.getColumns();
		assertEquals(4, columns.length);
		assertEquals("EmployeeId", columns[0].getName());
		assertEquals("employeeId", columns[0].getAttribute("other:internalname"));
		assertEquals(Types.VARCHAR, columns[0].getDataType());
		assertEquals("true", columns[3].getAttribute("other:mirror"));
		// Column 6 of PayStatementsDetails is DECIMAL, and a table with no script raises a
		// DataException.
		assertEquals(Types.DECIMAL, RequestHelper.getMetadata(new Command(connect("")), "PayStatementsDetails").getColumns()[6].getDataType());
		assertThrows(DataException.class, () -> RequestHelper.getMetadata(new Command(connect("")), "Nope"));
	}
}
