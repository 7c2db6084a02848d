/*
 * Checks the built-in script catalog. Settings are found by name regardless of case, the payroll
 * provider has 31 scripts and 17 tables, and an unknown provider has none. Each table entry is a
 * string array whose third element is the table name.
 */
package CyraDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class PaylocityScriptRegistryTest
{
	@Test
	void catalogHoldsEveryScriptAndTable() throws Exception
	{
		PaylocityScriptRegistry catalog = PaylocityScriptRegistry.getPaylocityCatalog();
		assertTrue(catalog.getSetting("Employees.rsd").contains("title=\"Employees\""));
		assertEquals(catalog.getSetting("EMPLOYEES.RSD"), catalog.getSetting("employees.Rsd"));
		assertEquals(31, catalog.getSettingNames().length);
		assertTrue(catalog.hasSetting("CreatePayEntryImportBatch.rsb"));
		assertFalse(catalog.hasSetting("nope.rsd"));
		// An empty name matches no setting.
		assertFalse(catalog.hasSetting(""));

		List<String[]> tables = catalog.getTables();
		assertEquals(17, tables.size());
		assertEquals("Employees", tables.stream().filter(t -> t[2].equals("Employees")).findFirst().get()[2]);
	}

	@Test
	void unknownProviderHasNoSettings() throws Exception
	{
		PaylocityScriptRegistry other = PaylocityScriptRegistry.forProvider("Other");
		assertEquals(0, other.getSettingNames().length);
		assertNull(other.getSetting("Employees.rsd"));
		assertTrue(other.getTables().isEmpty());
		// Provider names are matched regardless of case.
		assertTrue(PaylocityScriptRegistry.hasProvider("paylocity"));
		assertFalse(PaylocityScriptRegistry.hasProvider("other"));
	}
}
