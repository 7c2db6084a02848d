/*
 * Runs the pay entry import procedure against the replacement server and checks what it uploads
 * and what it reports. Two time entries go into a temporary input table and are written as CSV
 * rows. These are uploaded with the batch name and check date, and the server is polled until the
 * import completes, after which each entry gets a result row. A missing CompanyId, UsePayEntryAPI
 * left unset, and a server that completes too late each end in a DataException.
 */
package CyraDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.junit.jupiter.api.Test;

class PayEntryImportTaskTest extends ReplacementServerTest
{
	/**
	 * Runs the procedure as the host does, over two time entries, one for an unknown employee.
	 */
	private static Command run(String connection) throws DataException
	{
		Connector connector = new Connector("URL=" + server.getUrl() + ";OAuthAccessToken=t0k;" + connection);
		DataRow known = Example.timeEntry("E1001", "E", "REG", "8");
		// A cost center and a job code containing a comma and quotes exercise the CSV quoting.
		known.put("CostCenter3", "C3");
		known.put("JobCode", "J1, \"night\"");
		connector.getDataConnection().addRow("Input_TimeEntry#TEMP", known);
		// E9999 is unknown to the server, so its result row must report failure.
		connector.getDataConnection().addRow("Input_TimeEntry#TEMP", Example.timeEntry("E9999", "D", "401K", ""));
		return Example.createPayEntryImportBatch(connector, "Week 50", "2026-12-18");
	}

	@Test
	void importsTheTimeEntriesAndReportsEachEmployee() throws Exception
	{
		Command call = run("CompanyId=C1001;UsePayEntryAPI=true");

		Map<String, String> upload = server.getLastUpload();
		// Each row has the full column count, with empty cells for unset fields and the job code
		// quoted with its inner quotes doubled.
		assertEquals("E1001,E,REG,8,,,,,,C3,,,\"J1, \"\"night\"\"\",,,,,,,,,,,,\nE9999,D,401K,,,,,,,,,,,,,,,,,,,,,,", upload.get("file"));
		assertEquals("Week 50", upload.get("Batch.BatchName"));
		assertEquals("2026-12-18", upload.get("Calendar.CheckDate"));

		assertEquals("ImportCompleted", call.getOutputs().get("Status"));
		assertNotNull(call.getOutputs().get("BatchId"));
		assertNotNull(call.getOutputs().get("TimeImportFileTrackingId"));
		var results = call.getConnector().getDataConnection().getResults();
		// There is one result per input row, in input order.
		assertEquals(2, results.size());
		assertEquals("E1001", results.get(0).get("id"));
		assertEquals("true", results.get(0).get("Success"));
		assertEquals("false", results.get(1).get("Success"));
		assertEquals("Employee E9999 was not found.", results.get(1).get("ErrorMessage"));
	}

	@Test
	void failsWithoutCompanyOrPayEntryApiAndTimesOut() throws Exception
	{
		assertEquals("'companyid' connection property is required.",
				assertThrows(DataException.class, () -> run("UsePayEntryAPI=true")).getMessage());
		assertEquals("You must set UsePayEntryAPI=true to use this table or SP.",
				assertThrows(DataException.class, () -> run("CompanyId=C1001")).getMessage());
		// Requiring 21 polls makes the import outlast the procedure's polling, which gives the
		// timeout error. The finally block restores 2 because every test in the class shares this
		// server.
		server.setPollsToComplete(21);
		try
		{
			DataException timeout = assertThrows(DataException.class, () -> run("CompanyId=C1001;UsePayEntryAPI=true"));
			assertEquals("The operation timed out.", timeout.getMessage());
			assertEquals("327681", timeout.getCode());
		}
		finally
		{
			server.setPollsToComplete(2);
		}
	}
}
