/*
 * Tests of turning SQL column values into JSON request bodies. buildCustomJson maps columns to
 * camel-cased, nested or array fields and reformats dates. buildLookupJson turns a temporary
 * table's rows into a JSON array, and encryptContent seals a body for an RSA public key. An
 * INSERT's URL and body are sent to the local replacement server and the row is read back. connect
 * and server come from ReplacementServerTest.
 */
package CyraDor;

import static org.junit.jupiter.api.Assertions.*;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class WriteBodiesTest extends ReplacementServerTest
{
	/**
	 * Column values as the SQL engine hands them: column, value, column, value ...
	 */
	private static Hashtable<String, QueryFilter> values(Connector connector, String table, String... pairs) throws DataException
	{
		// Keys are lower-cased column names, while each QueryFilter keeps the name as given, with
		// operator EQUAL and the column looked up through Example.column.
		Hashtable<String, QueryFilter> values = new Hashtable<String, QueryFilter>();
		for (int i = 0; i < pairs.length; i += 2)
			values.put(pairs[i].toLowerCase(), new QueryFilter(pairs[i], pairs[i + 1], FilterOperator.EQUAL, Example.column(connector, table, pairs[i])));
		return values;
	}

	private static JSONObject body(Connector connector, String table, String... pairs) throws DataException
	{
		return new JSONObject(PaylocityRequests.buildCustomJson(values(connector, table, pairs), connector, new Command(connector)));
	}

	@Test
	void columnValuesBecomeTheJsonBody() throws Exception
	{
		Connector connector = connect("CustomFieldsCategory=PayrollAndHR");
		// Rate becomes a number, 03/05/2024 becomes 2024-03-05, and each name loses its leading
		// capital.
		assertTrue(new JSONObject("{\"rate\":12.5,\"ratePer\":\"HOUR\",\"effectiveDate\":\"2024-03-05\"}")
				.similar(body(connector, "AdditionalRates", "Rate", "12.5", "RatePer", "HOUR", "EffectiveDate", "03/05/2024")));
		// WorkAddressCity lands as city inside a nested workAddress object.
		assertEquals("Salem", body(connector, "EmployeeDetailsInternal", "WorkAddressCity", "Salem").getJSONObject("workAddress").getString("city"));
		// A comma-separated value becomes one object per item under
		// disability.disabilityClassifications.
		assertEquals("[{\"classification\":\"Hearing\"},{\"classification\":\"Vision\"}]",
				body(connector, "SensitiveData", "DisabilityClassifications", "Hearing,Vision").getJSONObject("disability")
						.getJSONArray("disabilityClassifications").toString());

		Command item = new Command(connector);
		item.setAttribute("TableName", "EmployeeDetails");
		// With the table event run first, CF_ShirtSize becomes an entry of customDropDownFields.
		// Its label is the name after CF_, and its category comes from the CustomFieldsCategory
		// connection property.
		new CustomFieldLoader().onTableEvent(connector, new PropertyBag(), new TableEvent(item));
		JSONObject custom = body(connector, "EmployeeDetails", "CF_ShirtSize", "M").getJSONArray("customDropDownFields").getJSONObject(0);
		assertTrue(new JSONObject("{\"value\":\"M\",\"label\":\"ShirtSize\",\"category\":\"PayrollAndHR\"}").similar(custom));

		// CompanyId cannot be written in a body; the message names the column in lower case,
		// padded with spaces.
		assertEquals(" This Operation is not supported by the column: companyid ",
				assertThrows(DataException.class, () -> body(connector, "AdditionalRates", "CompanyId", "C1001")).getMessage());
	}

	@Test
	void temporaryTablesBecomeArrays() throws Exception
	{
		Connector connector = connect("");
		// Before any row the result is an empty array. Table names match regardless of case, since
		// rows added under #TEMP are read under #temp.
		assertEquals("[]", PaylocityRequests.buildLookupJson("AdditionalRates#temp", connector, new Command(connector)));
		DataRow rate = new DataRow();
		rate.put("Rate", "9");
		rate.put("RatePer", "HOUR");
		// The empty Job value is left out of the JSON, and the lower-case ratecode key still comes
		// out as rateCode.
		rate.put("Job", "");
		connector.getDataConnection().addRow("AdditionalRates#TEMP", rate);
		DataRow second = new DataRow();
		second.put("ratecode", "OT");
		connector.getDataConnection().addRow("AdditionalRates#TEMP", second);
		assertTrue(new JSONArray("[{\"rate\":9,\"ratePer\":\"HOUR\"},{\"rateCode\":\"OT\"}]")
				.similar(new JSONArray(PaylocityRequests.buildLookupJson("AdditionalRates#temp", connector, new Command(connector)))));
		// A value naming a temporary table is replaced by that table's rows, so both rows become
		// emergency contacts.
		JSONArray contacts = body(connector, "EmployeeDetailsInternal", "EmergencyContacts", "AdditionalRates#temp").getJSONArray("emergencyContacts");
		assertEquals(2, contacts.length());
	}

	@Test
	void bodyIsEncryptedForTheRsaPublicKey() throws Exception
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		Connector connector = connect("rsapublickey=" + Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		String json = "{\"rate\":12.5}";
		JSONObject secure = new JSONObject(PaylocityRequests.encryptContent(json, connector, new Command(connector))).getJSONObject("secureContent");

		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		// Decrypts as a receiver would: RSA with PKCS1 unwraps the AES key, which must be 32 bytes
		// (AES-256). AES/CBC with the sent IV then yields the original JSON.
		byte[] key = rsa.doFinal(Base64.getDecoder().decode(secure.getString("key")));
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Base64.getDecoder().decode(secure.getString("iv"))));
		assertEquals(32, key.length);
		assertEquals(json, new String(aes.doFinal(Base64.getDecoder().decode(secure.getString("content"))), "UTF-8"));

		// Without an RSA key the body passes through unchanged. A Key given without an IV fails
		// with the message below.
		assertEquals(json, PaylocityRequests.encryptContent(json, connect(""), null));
		Connector keyOnly = connect("rsapublickey=" + Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()) + ";Key=" + Base64.getEncoder().encodeToString(new byte[32]));
		assertEquals("'Key and IV' connection property is required.",
				assertThrows(DataException.class, () -> PaylocityRequests.encryptContent(json, keyOnly, null)).getMessage());
	}

	@Test
	void insertIsStoredAndReadBack() throws Exception
	{
		Connector connector = connect("");
		Hashtable<String, QueryFilter> values = values(connector, "AdditionalRates", "EmployeeId", "E1003", "Rate", "77.25", "RatePer", "WEEK",
				"RateCode", "NEW");
		// The query must be initialized before buildGetRequest. The URL path then carries the
		// company id set here and the EmployeeId column value.
		PayrollQuery insert = new PayrollQuery(new QueryContext("AdditionalRates"), connector.getTable("AdditionalRates"));
		insert.setCompanyId("C1001");
		insert.setSelection(new Selection(StatementType.INSERT, List.of(), values));
		insert.initialize();
		HttpRequest request = PaylocityRequests.buildGetRequest(connector, insert.getQuery());
		assertEquals(server.getUrl() + "api/v2/companies/C1001/employees/E1003/additionalrates/", request.getUrl());
		request.setBody(PaylocityRequests.buildCustomJson(values, connector, new Command(connector)).getBytes("UTF-8"));
		// Sent as PUT, the replacement server appends the body to the employee's additionalRate
		// array, so the last row selected back is the new one.
		new HttpExecutor().send(new HttpExchange(request), "PUT");

		List<DataRow> rates = Example.select(connector, "AdditionalRates", "EmployeeId", "E1003");
		DataRow added = rates.get(rates.size() - 1);
		assertEquals("77.25", added.get("Rate"));
		assertEquals("NEW", added.get("RateCode"));
		assertEquals("E1003", added.get("EmployeeId"));
	}
}
