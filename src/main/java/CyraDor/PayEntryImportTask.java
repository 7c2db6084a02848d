/*
 * Runs a pay-entry import. execute builds a multipart body from the command's inputs, turning an
 * aggregate input into a CSV file part, posts it to the company's payEntryImport endpoint and, on
 * a 202 reply, parses it through handleRow. handleRow stores the tracking id, status and batch id
 * in fields shared with execute and adds one result row per reply row. While the status ends with
 * "Pending", execute polls the tracking id every two seconds, at most 20 times, then writes the
 * collected rows to the connection and sets the outputs.
 */
package CyraDor;

import java.util.Vector;

/**
 * 
 * Uploads pay entries as CSV and polls the import status.
 *
 */
public class PayEntryImportTask implements CommandProcessor, ResponseRowHandler
{
	private Vector<DataRow> results = new Vector<DataRow>();
	private String status;
	private String trackingId;
	private String batchId;
	private DataConnection connection;

	@Override
	public void execute(Connector connector, QueryDefinition queryDef, CommandContext context)
		throws DataException
	{
	    // Must match the boundary named in the Content-Type header set below.
	    String boundary = "------content";
	    this.connection = connector.getDataConnection();
	    Command command = context.getCommand();

	    DataRow inputs = command.getInputs();
		String companyId = connector.getProperty("companyid");
		// companyid goes into both the upload and the polling paths, so it is checked before any
		// work.
		if (StringUtil.isNullOrEmpty(companyId))
			throw QueryErrors.create(327683, "'{0}' connection property is required.", new Object[] { "companyid" });

		ColumnInfo[] parameters = ProviderHelper.getParameters(command, command.getAttribute("operationname"));

		MultipartContent entity = new MultipartContent();
		entity.setBoundary(boundary);
		for (ColumnInfo parameter : parameters)
		{
			String name = parameter.getName();
			String value = inputs.get(name);
			// Empty inputs add no part to the body.
			if (!StringUtil.isNullOrEmpty(value))
			{
				if (StringUtil.toBoolean(parameter.getAttribute("other:aggregate"), false))
				{
					try
					{
						// Names ending #temp, or Input_TimeEntry itself, are loaded as temporary
						// tables; see toTempTable for which names change.
						if (StringUtil.endsWith(value, "#temp", true) || StringUtil.equalsIgnoreCase(value,  "Input_TimeEntry"))
							value = toTempTable(value);

						DataRow[] rows = RowLoader.load(connector.getDataConnection(), value, name, "", true, true);
						TableInfo timeEntryTable = ProviderHelper.getTable(connector,  "Input_TimeEntry");

						StringBuilder buffer = new StringBuilder();
						for (int i = 0;i < rows.length; i++)
						{
							DataRow row = rows[i];
							if (i != 0)
								buffer.append("\n");

							// Columns follow the Input_TimeEntry definition order, one comma after
							// each value, so blank values keep their place. A value with a comma,
							// quote or line break is quoted, its quotes doubled.
							ColumnInfo[] columns = timeEntryTable.getColumns();
							// For example, values A, blank and B give "A,,B,", and a value a"b is
							// written as "a""b".
							for (ColumnInfo column : columns)
							{
								String columnName = column.getName();

								String columnValue = row.get(columnName);
								if (!StringUtil.isNullOrEmpty(columnValue))
									buffer.append(columnValue.matches("(?s).*[,\"\r\n].*") ? "\"" + columnValue.replace("\"", "\"\"") + "\"" : columnValue);
								buffer.append(",");

								// After CostCenter3, two more commas add two empty fields that
								// have no column in the table definition.
								if (StringUtil.equalsIgnoreCase(columnName, "CostCenter3"))
									buffer.append(",").append(",");
							}
						}

						entity.addPart(buffer.toString())
								.addHeader("Content-Disposition: form-data; name=\"file\"; filename=\"AddPayEntry.csv\"")
								.addHeader("Content-Type: text/csv");
					}
					catch (Exception exception)
					{
						// Any failure while loading or formatting becomes a data error carrying
						// the original exception's message.
						throw SqlExceptionFactory.asDataError(exception, new ErrorInfo.Builder().setMessage(SqlExceptionFactory.getMessageText(exception)).build());
					}
				}
				else
				{
					// Plain inputs become form fields named by other:internalname, not by the
					// parameter name.
					entity.addPart(value).addHeader("Content-Disposition: form-data; name=\"" + parameter.getAttribute("other:internalname") + "\"");
				}
			}
		}

		HttpRequest request = PaylocityRequests.buildRequest(connector, "payroll/v1/companies/" + companyId + "/payEntryImport", true);
		request.setContentType("multipart/form-data; boundary=" + boundary);
		request.setAccept("*/*");
		entity.writeTo(request);

		HttpExchange response = new HttpExchange(request);
		String content = new HttpExecutor().send(response, "POST");
		// Only a 202 reply is parsed; otherwise status is never set, so the polling loop is
		// skipped.
		if (response.getStatusCode() == 202)
        {
            JsonResponseReader responseReader = new JsonResponseReader(command);
            responseReader.setHandler(this);
            responseReader.parse(content, "/json");
        }

		int retryCount = 0;

		// poll the import until it is no longer pending
		while (!StringUtil.isNullOrEmpty(status) && StringUtil.endsWith(status, "Pending", true))
		{
			// At 2 seconds per poll this allows about 40 seconds before timing out.
			if (retryCount == 20)
				throw QueryErrors.create(327681, "The operation timed out.", new Object[0]);

			StringUtil.sleep(new Object(), 2000);

			retryCount++;
			// Rows from the earlier response are dropped, so only the latest poll's rows are
			// written.
			results.clear();

			request = PaylocityRequests.buildRequest(connector, "payroll/v1/companies/" + companyId + "/payEntryImport/" + this.trackingId, true);
			// Each polled row goes back through handleRow, which also refreshes status and so ends
			// the loop once it no longer ends with "Pending".
			ResultPager pager = new ResultPager(request,
					PaylocityRequests.buildQuery(command, this, "/json;/json/processedData", null));
			pager.execute();
		}

		if (this.connection != null)
			ProviderHelper.writeResults(null, this.connection, this.results);

		command.setOutput("TimeImportFileTrackingId", this.trackingId);
		command.setOutput("Status", this.status);
		command.setOutput("BatchId", this.batchId);
		command.commitOutput();
	}

	@Override
	public void handleRow(Command command)
		throws DataException
	{
		DataRow node = command.getCurrentRow();

		this.trackingId = node.get("timeImportFileTrackingId");
		this.status = node.get("status");
		this.batchId = node.get("batchId");

		DataRow row = RowFactory.create();
		row.put("id", node.get("employeeid"));
		row.put("ErrorMessage", node.get("errorMessage"));
		// A non-empty errorStatus marks the row as failed; the error message is copied either way.
		if (!StringUtil.isNullOrEmpty(node.get("errorStatus")))
			row.put("Success", "false");
		else
			row.put("Success", "true");

		this.results.add(row);
	}

	/**
	 * 
	 * @param tableName 
	 * @return table name
	 */
	protected String toTempTable(String tableName)
	{
	    // Only the exact name Input_TimeEntry, in any case, gets #TEMP appended; other names,
	    // including ones already ending in #TEMP, come back unchanged.
	    if (!StringUtil.endsWith(tableName, "#TEMP", true) && StringUtil.equalsIgnoreCase(tableName, "Input_TimeEntry"))
	        tableName += "#TEMP";
	    return tableName;
	}
}
