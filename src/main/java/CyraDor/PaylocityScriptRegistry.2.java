package CyraDor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class PaylocityScriptRegistry {

    /**
     * Keys are provider names in upper case; hasProvider and forProvider upper-case their argument
     * before looking it up.
     */
    private static Hashtable<String, Hashtable<String, String>> providerSettings = new Hashtable<String, Hashtable<String, String>>();
    private static Hashtable<String, List<String[]>> providerTables = new Hashtable<String, List<String[]>>();
    /**
     * getSetting upper-cases the name before looking it up, so a key stored in mixed case here can
     * never be found.
     */
    private Hashtable<String, String> properties = new Hashtable<String, String>();
    private List<String[]> entries = new ArrayList<String[]>();

    /**
     * Instances come only from forProvider, which swaps in the shared per-provider maps or keeps
     * these empty ones.
     */
    private PaylocityScriptRegistry() {
    }

    
	/**
	 * Returns null for a null or empty name and for an unknown one. The lookup is on the
	 * upper-cased name, so "schema" reads the key "SCHEMA".
	 */
	public String getSetting(String name) {

		// Check input
		String value = null;
        if (name == null || name.length() == 0)
            return value;

        name = name.toUpperCase();
        if (properties.containsKey(name))
            value = properties.get(name);

        return value;
	}
	
	/**
	 * This is the list held in providerTables, not a copy, so changes to it reach every registry
	 * of the same provider. For an unregistered provider it is a fresh empty list.
	 */
	public List<String[]> getTables() {
		return entries;
	}

	/**
	 * False both for a missing setting and for a null or empty name.
	 */
	public boolean hasSetting(String name) {
		return getSetting(name) != null;
	}

	/**
	 * Order follows Hashtable enumeration, not insertion order.
	 */
	public String[] getSettingNames() {
		Enumeration en = properties.keys();
		String[] keys = new String[properties.size()];
		int counter = 0;
		while (en.hasMoreElements()) {
			Object obj = en.nextElement();
			keys[counter++] = (String) obj;
		}
		return keys;
	}

	/**
	 * Same as forProvider("Paylocity"), which looks up the key "PAYLOCITY".
	 */
	public static PaylocityScriptRegistry getPaylocityCatalog() throws ConnectorException {
		return forProvider("Paylocity");
	}
	
    /**
     * Throws NullPointerException on a null provider. Only settings are checked; a provider with
     * tables but no settings reports false.
     */
    public static boolean hasProvider(String provider) {
    	provider = provider.toUpperCase();
    	return providerSettings.containsKey(provider);
    }

    /**
     * An unknown provider yields a registry with no settings and no tables rather than an
     * exception. A null provider throws NullPointerException.
     */
    public static PaylocityScriptRegistry forProvider(String provider) throws ConnectorException {

    	provider = provider.toUpperCase();

        PaylocityScriptRegistry loader = new PaylocityScriptRegistry();

        // Tables are taken only when settings exist under the same key. If settings are registered
        // without a table list, entries becomes null.
        if (providerSettings.containsKey(provider)) {
        	loader.properties = providerSettings.get(provider);
        	loader.entries = providerTables.get(provider);
        }

        return loader;
    }

    private static void registerPaylocity() {
    	List<String[]> entries = new ArrayList<String[]>();
    	
    	// The list is stored before it is filled; the map holds the same reference, so the rows
    	// added below are visible through it. The key matches forProvider's upper-casing.
    	providerTables.put("Paylocity".toUpperCase(), entries);

    	addPaylocityTables(entries);
    }

	// Each entry is the object kind followed by key/value pairs describing the table or view.
	private static void addPaylocityTables(List<String[]> entries) {
		// Index 0 is the kind, index 1 is "title" and index 2 the name, then key/value pairs
		// follow. Arrays are therefore odd in length: this one has 1 kind plus 11 pairs, 23
		// elements.
		entries
		.add(new String[] { "TABLE", "title", 
		    	"AdditionalRates",
		        "other:schema", "Paylocity", 
                "description", "Add/update additional rates",
                "other:updatemethod", "put",
                "other:select", "api/v2/companies/{companyId}/employees/{employeeId}",
                "other:update", "api/v2/companies/{companyid}/employees/{employeeid}/additionalrates/",
                "other:insert", "api/v2/companies/{companyid}/employees/{employeeid}/additionalrates/",
                "other:insertmethod", "PUT",
                "other:pagingsupported", "False", 
                "other:relativexpath", "/json/;json/additionalRate/",
				"other:version", "20" });
		
		entries
		.add(new String[] { "VIEW", "title", 
				 "CompanyCodes",
			 "other:schema", "Paylocity", 
			                "description", "Get All Company Codes",
			                "other:relativexpath", "/json/",
			                "other:pagingsupported", "False", 

	                        "other:select", "api/v2/companies/{companyid}/codes/{coderesource}/",
							"other:version", "20" });
		
		entries
		.add(new String[] { "VIEW", "title", 
				 "CustomFields",
			 "other:schema", "Paylocity", 
			                "description", "Get All Custom Fields",
			                "other:relativexpath", "/json/",
			                "other:pagingsupported", "False", 

	                        "other:select", "api/v2/companies/{companyid}/customfields/{category}/",
							"other:version", "20" });
		
		entries
		.add(new String[] { "VIEW", "title", 
				 "DirectDeposit",
			 "other:schema", "Paylocity", 
			                "description", "Get All Direct Deposit",
			                "other:relativexpath", "/json/",
			                "other:pagingsupported", "False", 

	                        "other:select", "api/v2/companies/{companyid}/employees/{employeeid}/directdeposit/",
							"other:version", "20" });
		
		// Several paths in one value are separated by ";". Here select has three: all earnings, by
		// earning code, and by earning code and start date.
		entries
		.add(new String[] { "TABLE", "title", 
		    	"Earnings",
		        "other:schema", "Paylocity", 
                "description", 
                        "Get All Earnings. Delete Earning by Earning Code and Start Date. Add/Update Earning. Get Earnings by Earning Code. Get Earning by Earning Code and Start Date",
                "other:delete", "api/v2/companies/{companyid}/employees/{employeeid}/earnings/{earningcode}/{startdate}/",
                "other:updatemethod", "put", 
                "other:select", 
                        "api/v2/companies/{companyid}/employees/{employeeid}/earnings/;api/v2/companies/{companyid}/employees/{employeeid}/earnings/{earningcode}/;api/v2/companies/{companyid}/employees/{employeeid}/earnings/{earningcode}/{startdate}/",
                "other:update", "api/v2/companies/{companyid}/employees/{employeeid}/earnings/",
                "other:insert", "api/v2/companies/{companyid}/employees/{employeeid}/earnings/",
                "other:insertmethod", "PUT", 
                "other:pagingsupported", "False", 
                "other:relativexpath", "/json/",
				"other:version", "20" });

		entries
		.add(new String[] { "TABLE", "title", 
		    	"EmergencyContacts",
		        "other:schema", "Paylocity", 
                "description", "Add/update emergency contacts",
                "other:updatemethod", "put",
                "other:select", "api/v2/companies/{companyId}/employees/{employeeId}",
                "other:update", "api/v2/companies/{companyid}/employees/{employeeid}/emergencycontacts/",
                "other:insert", "api/v2/companies/{companyid}/employees/{employeeid}/emergencycontacts/",
                "other:insertmethod", "PUT",
                "other:pagingsupported", "False", 
                "other:relativexpath", "/json/;json/emergencyContacts/",
				"other:version", "20" });
		
		entries
		.add(new String[] { "TABLE", "title", 
				"EmployeeBenefitSetup",
			 "other:schema", "Paylocity", 
			                "description", "Add/update employee's benefit setup",
			                "other:updatemethod", "put",
			                "other:select", "api/v2/companies/{companyId}/employees/{employeeId}",
			                "other:update", "api/v2/companies/{companyid}/employees/{employeeid}/benefitsetup/",
			                "other:insert", "api/v2/companies/{companyid}/employees/{employeeid}/benefitsetup/",
			                "other:insertmethod", "PUT",
			                "other:pagingsupported", "False", 
			                "other:relativexpath", "/json/;json/benefitSetup/",
							"other:version", "20" });
		
		// Unlike the other tables, updates use patch, inserts go to the collection path with no
		// insertmethod, and an extra isinternal pair follows version.
		entries
		.add(new String[] { "TABLE", "title", 
		    	"EmployeeDetailsInternal",
		        "other:schema", "Paylocity", 
                "description", "Add new employee. Get employee. Update employee",
                "other:updatemethod", "patch",
                "other:select", "api/v2/companies/{companyid}/employees/{employeeid}/",
                "other:update", "api/v2/companies/{companyid}/employees/{employeeid}/",
                "other:insert", "api/v2/companies/{companyid}/employees/",
                "other:pagingsupported", "False", 
                "other:relativexpath", "/json/",
				"other:version", "20", "other:isinternal", "true"});
		
		// Two relativexpath values separated by ";", the second for the segments nested under each
		// punch.
		entries
		.add(new String[] { "VIEW", "title", 
				 "EmployeePunchDetails",
			 "other:schema", "Paylocity", 
			                "description", "Get employee punch details.",
			                "other:relativexpath", "/json/;/json/segments/",
			                "other:pagingsupported", "False", 

	                        "other:select", "apiHub/time/v2/companies/{companyid}/employees/{employeeid}/punchDetails",
							"other:version", "20" });
		
		// One of three entries with pagingsupported True; the others are the two pay statement
		// views.
		entries
		.add(new String[] { "VIEW", "title", 
			 "Employees",
		 "other:schema", "Paylocity", 
		                "description", "Get all employee info",
		                "other:relativexpath", "/json/",
		                "other:pagingsupported", "True", 

                     "other:select", "api/v2/companies/{companyId}/employees/",
						"other:version", "20" });
		
		// No select, insert or update path is given; rows here exist only to build the import
		// batch content named in the description.
		entries
		.add(new String[] { "TABLE", "title", 
			 "Input_TimeEntry",
		 "other:schema", "Paylocity", 
		                "description", "To create the csv content for the CreatePayEntryImportBatch.TimeEntry using this as a TEMP Table. When the connection to Paylocity is closed, all tables names started with Input are cleared.",
		                "other:relativexpath", "/json/",
		                "other:pagingsupported", "False", 
						"other:version", "20" });
		
		entries
		.add(new String[] { "TABLE", "title", 
				"LocalTaxes",
			 "other:schema", "Paylocity", 
			                "description", "Get local taxes by tax code. Get all local taxes. Add new local tax. Delete local tax by tax code",
			                "other:delete", "api/v2/companies/{companyid}/employees/{employeeid}/localtaxes/{taxcode}/",
			                "other:select", "api/v2/companies/{companyid}/employees/{employeeid}/localtaxes/{taxcode}/;api/v2/companies/{companyid}/employees/{employeeid}/localtaxes/",
			                "other:insert", "api/v2/companies/{companyid}/employees/{employeeid}/localtaxes/",
			                "other:pagingsupported", "False", 
			                "other:relativexpath", "/json/",
							"other:version", "20" });

		entries
		.add(new String[] { "TABLE", "title", 
		    	"NonPrimaryStateTax",
		        "other:schema", "Paylocity", 
                "description", "Add/update non-primary state tax",
                "other:updatemethod", "put",
                "other:select", "api/v2/companies/{companyId}/employees/{employeeId}",
                "other:update", "api/v2/companies/{companyid}/employees/{employeeid}/nonprimarystatetax/",
                "other:insert", "api/v2/companies/{companyid}/employees/{employeeid}/nonprimarystatetax/",
                "other:insertmethod", "PUT",
                "other:pagingsupported", "False", 
                "other:relativexpath", "/json/;json/nonPrimaryStateTax/",
				"other:version", "20" });		

		// The three select paths are by year, with no filter, and by year and check date, in that
		// order.
		entries
		.add(new String[] { "VIEW", "title", 
			 "PayStatementsDetails",
			 "other:schema", "Paylocity", 
			                "description", 
			                "Get employee pay statement details data for the specified year.. Get employee pay statement details data for the specified year and check date.",
			                "other:relativexpath", "/json/",
			                "other:pagingsupported", "True", 

                            "other:select", "api/v2/companies/{companyid}/employees/{employeeid}/paystatement/details/{year}/;api/v2/companies/{companyid}/employees/{employeeid}/paystatement/details/;api/v2/companies/{companyid}/employees/{employeeid}/paystatement/details/{year}/{checkdate}/",
							"other:version", "20" });
		
		entries
		.add(new String[] { "VIEW", "title", 
			 "PayStatementsSummary",
			 "other:schema", "Paylocity", 
			                "description", 
			                "Get employee pay statement summary data for the specified year.. Get employee pay statement summary data for the specified year and check date.",
			                "other:relativexpath", "/json/",
			                "other:pagingsupported", "True", 

                            "other:select", "api/v2/companies/{companyid}/employees/{employeeid}/paystatement/summary/{year}/;api/v2/companies/{companyid}/employees/{employeeid}/paystatement/summary/;api/v2/companies/{companyid}/employees/{employeeid}/paystatement/summary/{year}/{checkdate}/",
							"other:version", "20" });		
		
		entries
		.add(new String[] { "TABLE", "title", 
		    	"PrimaryStateTax",
		        "other:schema", "Paylocity", 
                "description", "Add/update primary state tax",
                "other:updatemethod", "put",
                "other:select", "api/v2/companies/{companyId}/employees/{employeeId}",
                "other:update", "api/v2/companies/{companyid}/employees/{employeeid}/primarystatetax/",
                "other:insert", "api/v2/companies/{companyid}/employees/{employeeid}/primarystatetax/",
                "other:insertmethod", "PUT",
                "other:pagingsupported", "False", 
                "other:relativexpath", "/json/;json/primaryStateTax/",
				"other:version", "20" });	
		
		// This entry has no schema or version pair and carries its text under "desc", so readers
		// that look up a key must allow for it being absent.
		entries
		.add(new String[] { "TABLE", "title", 
	    	"SensitiveData",
	        "desc", "Gets employee sensitive data information directly from Web Pay.",
	                "other:pagingsupported", "False",
	                "other:relativexpath", "/json/",
	                "other:select", "api/v2/companies/{companyId}/employees/{employeeId}/sensitivedata", 
	                "other:update", "api/v2/companies/{companyId}/employees/{employeeId}/sensitivedata",
	                "other:insert", "api/v2/companies/{companyId}/employees/{employeeId}/sensitivedata",
	                "other:updatemethod", "put",
	                "other:insertmethod", "put" });		
	}
}
