package CyraDor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Does the host's part for the payroll jobs against the local replacement of the payroll API:
 * it opens a connection and runs the connector's processors as the SQL engine would, printing
 * what they give.
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		// The token given here is the one the connection strings pass as OAuthAccessToken.
		PaylocityApiServer server = new PaylocityApiServer("stubs/paylocity-data.json", "example-token");
		server.start(0);
		try
		{
			// With PageSize=2, a table of more than two rows comes back over several pages, each a
			// pass of select's loop.
			Connector connector = new Connector("URL=" + server.getUrl() + ";CompanyId=C1001;OAuthAccessToken=example-token;PageSize=2;CustomFieldsCategory=PayrollAndHR");

			System.out.println("SELECT * FROM Employees");
			print(connector, "Employees", select(connector, "Employees"), "");

			System.out.println("SELECT * FROM PayStatementsDetails WHERE EmployeeId = 'E1001'");
			print(connector, "PayStatementsDetails", select(connector, "PayStatementsDetails", "EmployeeId", "E1001"), "");

			System.out.println("Custom field columns of EmployeeDetails, SELECT * FROM EmployeeDetails WHERE EmployeeId = 'E1002'");
			Command item = new Command(connector);
			item.setAttribute("TableName", "EmployeeDetails");
			// The table event runs before the select; print then shows only the columns starting
			// with CF_.
			new CustomFieldLoader().onTableEvent(connector, new PropertyBag(), new TableEvent(item));
			print(connector, "EmployeeDetails", select(connector, "EmployeeDetails", "EmployeeId", "E1002"), "CF_");

			System.out.println("EXEC CreatePayEntryImportBatch TimeEntry = 'Input_TimeEntry' (two rows, one for an unknown employee)");
			// A connection of its own, with UsePayEntryAPI set, for the pay entry procedure.
			Connector payEntry = new Connector("URL=" + server.getUrl() + ";CompanyId=C1001;OAuthAccessToken=example-token;UsePayEntryAPI=true");
			// The rows go into Input_TimeEntry#TEMP, while the TimeEntry input names the table
			// without the #TEMP suffix.
			payEntry.getDataConnection().addRow("Input_TimeEntry#TEMP", timeEntry("E1001", "E", "REG", "8"));
			payEntry.getDataConnection().addRow("Input_TimeEntry#TEMP", timeEntry("E9999", "E", "REG", "4"));
			Command call = createPayEntryImportBatch(payEntry, "Week 50", "2026-12-18");
			System.out.println("  outputs " + call.getOutputs());
			for (DataRow row : payEntry.getDataConnection().getResults())
				System.out.println("  " + row);
		}
		finally
		{
			// Stopped even when a step throws.
			server.stop();
		}
	}

	/**
	 * Runs a SELECT of the table with equality terms (column, value, ...) as the SQL engine does:
	 * one call of the paging controller per page, each with a fresh item that carries the next
	 * page's token and the session state of the call before, until no token is set.
	 */
	static List<DataRow> select(Connector connector, String table, String... where) throws DataException
	{
		List<QueryFilter> terms = new ArrayList<QueryFilter>();
		// where holds name and value pairs; an odd count throws ArrayIndexOutOfBoundsException at
		// the last name.
		for (int i = 0; i < where.length; i += 2)
			terms.add(new QueryFilter(where[i], where[i + 1], FilterOperator.EQUAL, column(connector, table, where[i])));

		List<DataRow> rows = new ArrayList<DataRow>();
		// One table for all pages, so each call sees the state the call before left.
		Hashtable<String, Object> state = new Hashtable<String, Object>();
		String next = null;
		do
		{
			Command item = new Command(connector);
			// A fresh provider per page: its token stays null unless this page's call sets one,
			// and null ends the loop.
			DefaultPageProvider pages = new DefaultPageProvider();
			item.setAttribute("PageProvider", pages);
			item.setSessionState(state);
			if (next != null)
				item.getProperties().setValue("rows@next", next);
			Selection selection = new Selection(StatementType.SELECT, terms, new Hashtable<String, QueryFilter>());
			new PagingController().process(connector, new RequestSpec(new QueryContext(table), selection), new ProcessingSession(item));
			rows.addAll(item.getRows());
			next = pages.getNextToken();
		}
		while (next != null);
		return rows;
	}

	/**
	 * Runs the procedure CreatePayEntryImportBatch over the rows of Input_TimeEntry as the SQL
	 * engine does, and returns its item with the outputs.
	 */
	static Command createPayEntryImportBatch(Connector connector, String batchName, String checkDate) throws DataException
	{
		Command call = new Command(connector);
		call.setAttribute("operationname", "CreatePayEntryImportBatch");
		call.getInputs().put("TimeEntry", "Input_TimeEntry");
		call.getInputs().put("BatchName", batchName);
		call.getInputs().put("CheckDate", checkDate);
		new PayEntryImportTask().execute(connector, null, new CommandContext(call));
		return call;
	}

	/**
	 * A row of the Input_TimeEntry table, as an insert into it gives it.
	 */
	static DataRow timeEntry(String employeeId, String det, String detCode, String hours)
	{
		DataRow row = new DataRow();
		row.put("EmployeeId", employeeId);
		row.put("Det", det);
		row.put("DetCode", detCode);
		row.put("Hours", hours);
		return row;
	}

	static ColumnInfo column(Connector connector, String table, String name) throws DataException
	{
		for (ColumnInfo column : connector.getTable(table).getColumns())
			if (column.getName().equalsIgnoreCase(name))
				return column;
		// Null when the table has no such column; the filter term then has no column.
		return null;
	}

	/**
	 * Prints the values of the table's columns whose names start with prefix.
	 */
	private static void print(Connector connector, String table, List<DataRow> rows, String prefix) throws DataException
	{
		for (DataRow row : rows)
		{
			// One space here and one before each column make a two-space indent.
			StringBuilder line = new StringBuilder(" ");
			for (ColumnInfo column : connector.getTable(table).getColumns())
				if (column.getName().startsWith(prefix) && row.get(column.getName()) != null)
					line.append(' ').append(column.getName()).append('=').append(row.get(column.getName()));
			System.out.println(line);
		}
		System.out.println("  (" + rows.size() + " rows)");
	}
}
