/*
 * Tests CustomFieldLoader, which adds CF_ columns to EmployeeDetails when a table event arrives,
 * choosing the fields by the CustomFieldsCategory connection property. The checks cover the added
 * columns, their values for one employee, their SQL types and attributes, and the error for an
 * empty category. connect comes from ReplacementServerTest.
 */
package CyraDor;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class CustomFieldLoaderTest extends ReplacementServerTest
{
	/**
	 * Does the host's part of loading the columns of EmployeeDetails; null categories leave the
	 * property out.
	 */
	private static Connector loadColumns(String categories) throws DataException
	{
		// With null the connection string is empty, so the property is absent and the default
		// category applies.
		Connector connector = connect(categories == null ? "" : "CustomFieldsCategory=" + categories);
		Command item = new Command(connector);
		item.setAttribute("TableName", "EmployeeDetails");
		// A Command whose TableName attribute names the table is wrapped in a TableEvent and
		// passed to the loader directly.
		new CustomFieldLoader().onTableEvent(connector, new PropertyBag(), new TableEvent(item));
		return connector;
	}

	private static ColumnInfo[] customColumns(Connector connector) throws DataException
	{
		return Arrays.stream(connector.getTable("EmployeeDetails").getColumns()).filter(c -> c.getName().startsWith("CF_")).toArray(ColumnInfo[]::new);
	}

	@Test
	void employeeDetailsGetTheCustomFieldsAndTheirValuesOfTheDefaultCategory() throws Exception
	{
		Connector connector = loadColumns(null);
		int internal = connector.getTable("EmployeeDetailsInternal").getColumns().length;
		// The default category adds exactly five columns to those of EmployeeDetailsInternal.
		assertEquals(internal + 5, connector.getTable("EmployeeDetails").getColumns().length);

		List<DataRow> rows = Example.select(connector, "EmployeeDetails", "EmployeeId", "E1002");
		assertEquals(1, rows.size());
		DataRow employee = rows.get(0);
		assertEquals("E1002", employee.get("EmployeeId"));
		assertEquals("Benny", employee.get("CF_Nickname"));
		assertEquals("L", employee.get("CF_ShirtSize"));
		// Values come back as strings, so the boolean field reads "false" and the number "31".
		assertEquals("false", employee.get("CF_Remote"));
		assertEquals("31", employee.get("CF_LockerNumber"));
	}

	@Test
	void typesPathsAndCategories() throws Exception
	{
		// Two comma-separated categories give six columns in this order.
		ColumnInfo[] columns = customColumns(loadColumns("PayrollAndHR,Payroll"));
		assertEquals("[CF_Nickname, CF_BadgeExpiry, CF_LockerNumber, CF_ShirtSize, CF_Remote, CF_CostCode]", Arrays.toString(columns));
		int[] types = { Types.VARCHAR, Types.DATE, Types.DOUBLE, Types.VARCHAR, Types.BOOLEAN, Types.VARCHAR };
		assertArrayEquals(types, Arrays.stream(columns).mapToInt(ColumnInfo::getDataType).toArray());
		// Column attributes carry the path to the field's value, the label key, and the category
		// each column came from.
		assertEquals("customBooleanFields[0]/value", columns[4].getAttribute("other:cud"));
		assertEquals("customTextFields[1]/label", columns[5].getAttribute("other:cflabelkey"));
		assertEquals("Payroll", columns[5].getAttribute("other:cfcategoryvalue"));

		// A trailing comma leaves an empty category name, which gets the same error as a missing
		// property and is not recoverable.
		EngineException error = assertThrows(EngineException.class, () -> loadColumns("PayrollAndHR,"));
		assertEquals("'CustomFieldsCategory' connection property is required.", error.getMessage());
		assertFalse(SqlExceptionFactory.isRecoverableError(error));
	}
}
