/*
 * Adds custom-field columns to the EmployeeDetails table schema. On a table event for that table,
 * it passes customFields to SchemaLoader.loadColumns and resets the per-type counters. Then, for
 * each category in the CustomFieldsCategory property, it runs a ResultPager over a GET request to
 * the company's custom-field endpoint, with this object given to buildQuery. Returned rows arrive
 * through handleRow, and addCustomField appends a column for each row using the path from
 * getCustomFieldPath. After all categories, the collected columns are published to the command.
 */
package CyraDor;

import java.util.ArrayList;
import java.util.Hashtable;

public class CustomFieldLoader implements TableEventHandler, ResponseRowHandler
{
	
	/** {@inheritDoc} */
	@Override
	public void onTableEvent(Connector connection, PropertyBag properties, TableEvent ev) throws DataException {

		Command record = ev.getContext();
		String tableName = record.getAttribute("TableName");
		
		if(StringUtil.isEqual(tableName, "EmployeeDetails"))
		{
			SchemaLoader.loadColumns(tableName, "EmployeeDetailsInternal.rsd", customFields, connection);
			// The counters start at -1 so that the pre-increment in getCustomFieldPath gives the
			// first field of each type index 0. Each EmployeeDetails event restarts the numbering.
			this.numberCount = -1;
			this.dateCount  = -1;
			this.dropdownCount = -1;
			this.textCount = -1;
			this.checkboxCount = -1;
		
			String[] categories = StringUtil.split(connection.getProperty("CustomFieldsCategory"), ",");
			for(String category: categories)
			{
				try
				{
					// An empty category throws error 327683. The catch marks any EngineException
					// from this block as not recoverable and rethrows it, so a failure in one
					// category stops the remaining ones.
					if(StringUtil.isNullOrEmpty(category))
					{
						throw QueryErrors.create(327683, ErrorCategory.METADATA, "'{0}' connection property is required.", new Object[]{"CustomFieldsCategory"});
					}

					String urlPath = "api/v2/companies/" + connection.getProperty("companyid") + "/customfields/" + category;
					HttpRequest request = PaylocityRequests.buildGetRequest(connection, urlPath);

					ResultPager rowsetLoader = new ResultPager(request, PaylocityRequests.buildQuery(record, this, "json/", new Hashtable()));
					rowsetLoader.execute();
				}
				catch (EngineException e)
				{
					e.setRecoverable(false);
					throw e;
				}
			
			}
			SchemaLoader.publishColumns(customFields, record);
		}
		
	}
	
	/** {@inheritDoc} */
	@Override
	public void handleRow(Command record) throws DataException {
		
		DataRow row = record.getCurrentRow();
		// The cast requires the current row to be a JsonRow, and it throws ClassCastException
		// otherwise.
		JsonRow jsonRow = (JsonRow) row;
				
		jsonRow.getElement().setProcessed(true);
		addCustomField(row.get("label"), row.get("type"), row.get("category"), row.get("tablename"));
	}

	private void addCustomField(String label, String dataType, String category, String tableName)
	{

		// Text, Dropdown and any unrecognised type keep the string type.
		String type = "string";
		String valueField = "";
		
		// The type check and the path lookup both match "Checkbox", the spelling the service
		// sends.
		if (StringUtil.isEqual(dataType, "Checkbox"))
			type = "boolean";
		else if (StringUtil.isEqual(dataType, "Date"))
			type = "date";
		else if (StringUtil.isEqual(dataType, "Number"))
			type = "double";
		
		String customFieldMapping = getCustomFieldPath(dataType);
		// An unrecognised type gets a null path, so no column is added for it.
		if (!StringUtil.isNullOrEmpty(customFieldMapping))
		{
			ColumnInfo.Builder colBuilder = new ColumnInfo.Builder();

			colBuilder.setTableName(tableName);
			// Two fields with the same label get the same column name, for example CF_Region.
			colBuilder.setColumnName("CF_" + label);
			colBuilder.setDataType(type);
			colBuilder.setDefaultValue(valueField);
			colBuilder.setPrimaryKey(false);
			colBuilder.setDescription("CustomField - " + category + "-" + label);
			colBuilder.setRequired(false);

			// For the third Text field, the keys become customTextFields[2]/value,
			// customTextFields[2]/category and customTextFields[2]/label.
			String keyValue = customFieldMapping + "/value";
			String categoryKey = customFieldMapping + "/category";
			String descriptionKey = customFieldMapping + "/label";

			Hashtable others = new Hashtable();
			others.put("other:cud", keyValue);
			others.put("other:cfcategorykey", categoryKey);
			others.put("other:cfcategoryvalue", category);
			others.put("other:cflabelkey", descriptionKey);
			others.put("other:cflabelvalue", label);
			colBuilder.setOtherProperties(others);


			customFields.add(colBuilder.build());
		}
	}

	/**
	 * This pre-increments the counter for the type and returns an indexed path. For example, Date,
	 * Date, Number yields customDateFields[0], customDateFields[1], customNumberFields[0]. Any
	 * other type returns null and leaves every counter unchanged.
	 */
	private String getCustomFieldPath(String dataType)
	{
		if (StringUtil.isEqual(dataType, "Text"))
		{
			textCount++;
			return "customTextFields[" + textCount + "]";
		}
		else if (StringUtil.isEqual(dataType, "Date"))
		{
			dateCount++;
			return "customDateFields[" + dateCount + "]";
		}
		else if (StringUtil.isEqual(dataType, "Number"))
		{
			numberCount++;
			return "customNumberFields[" + numberCount + "]";
		}
		else if (StringUtil.isEqual(dataType, "Dropdown"))
		{
			dropdownCount++;
			return "customDropDownFields[" + dropdownCount + "]";
		}
		else if (StringUtil.isEqual(dataType, "Checkbox"))
		{
			checkboxCount++;
			return "customBooleanFields[" + checkboxCount + "]";

		}
		return null;
	}

	protected ArrayList<ColumnInfo> customFields = new ArrayList<ColumnInfo>();

	private int numberCount;
	private int dateCount;
	private int dropdownCount;
	private int textCount;
	private int checkboxCount;
}
