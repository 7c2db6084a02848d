package CyraDor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A small local replacement of the payroll service's REST API, serving from
 * stubs/paylocity-data.json, for tests and the example. It answers the paths the connector calls
 * (employees, employee details and their direct deposit, earnings, local taxes, sensitive data
 * and punch details, pay statements, custom fields, company codes, the write paths and the
 * pay-entry import) from its data and the request; writes change its copy of the data.
 */
public class PaylocityApiServer
{
	private static final String PENDING = "ImportPending";

	private static final String COMPLETED = "ImportCompleted";

	/** Write path of an employee to the field it changes. */
	private static final Map<String, String> WRITE_FIELDS = Map.of("additionalrates", "additionalRate",
		"emergencycontacts", "emergencyContacts", "earnings", "earnings", "benefitsetup", "benefitSetup",
		"primarystatetax", "primaryStateTax", "nonprimarystatetax", "nonPrimaryStateTax", "sensitivedata", "sensitiveData");

	private static final List<String> ARRAY_FIELDS = List.of("additionalRate", "emergencyContacts", "earnings");

	/** Read path of an employee to the field it gives. */
	private static final Map<String, String> READ_FIELDS = Map.of("directdeposit", "directDeposit", "earnings", "earnings",
		"localtaxes", "localTaxes", "sensitivedata", "sensitiveData", "punchdetails", "punchDetails");

	/** Read path of an employee to the item fields that its further path segments are matched with. */
	private static final Map<String, List<String>> READ_KEYS = Map.of("earnings", List.of("earningCode", "startDate"),
		"localtaxes", List.of("taxCode"));

	private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");

	private final JSONObject data;

	private final String token;

	private final Map<String, PayEntryImport> imports = new HashMap<>();

	private Map<String, String> lastUpload = new LinkedHashMap<>();

	private int pollsToComplete;

	private int batchCount;

	private HttpServer server;

	/** A pay-entry import: its ids, the employee id of each CSV row, and the polls made so far. */
	private static class PayEntryImport
	{
		String id;

		String batchId;

		List<String> employeeIds = new ArrayList<>();

		int polls;
	}

	/**
	 * @param dataFile the JSON data file, relative to the working directory
	 * @param token the bearer token requests must carry
	 */
	public PaylocityApiServer(String dataFile, String token) throws IOException
	{
		this.data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		this.token = token;
		this.pollsToComplete = data.optInt("pollsToComplete", 2);
	}

	/** Starts serving on the loopback address; port 0 takes a free port. */
	public void start(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public String getUrl()
	{
		return "http://localhost:" + getPort() + "/";
	}

	public void stop()
	{
		server.stop(0);
	}

	/** How many GET polls a pay-entry import stays pending before it completes. */
	public synchronized void setPollsToComplete(int polls)
	{
		pollsToComplete = polls;
	}

	/** The parts of the last pay-entry import POST, part name to content, in order. */
	public synchronized Map<String, String> getLastUpload()
	{
		return lastUpload;
	}

	/** Runs the server alone: args port (default 8080) and token (default "local-token"). */
	public static void main(String[] args) throws IOException
	{
		PaylocityApiServer server = new PaylocityApiServer("stubs/paylocity-data.json", args.length > 1 ? args[1] : "local-token");
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Serving " + server.getUrl());
	}

	private synchronized void handle(HttpExchange ex) throws IOException
	{
		try
		{
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization")))
				send(ex, 401, message("Authorization has been denied for this request."));
			else
				route(ex, body);
		}
		catch (RuntimeException e)
		{
			send(ex, 400, message(e.toString()));
		}
		finally
		{
			ex.close();
		}
	}

	/**
	 * Routes on the path with the company segment left out, e.g. "api/employees/e1001/paystatement/details/2024";
	 * "apiHub/time/v2/..." routes as "time/...".
	 */
	private void route(HttpExchange ex, String body) throws IOException
	{
		String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
		String[] seg = path.replaceFirst("(?i)^apiHub/time/", "time/").split("/");
		String method = ex.getRequestMethod();
		Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
		if (!path.toLowerCase().matches("(api/v2|payroll/v1|apihub/time/v2)/companies/[^/]+/.+"))
		{
			send(ex, 404, message("No resource at " + path));
			return;
		}
		if (!seg[3].equalsIgnoreCase(data.getString("companyId")))
		{
			send(ex, 404, message("Company " + seg[3] + " was not found."));
			return;
		}
		String route = (seg[0] + "/" + String.join("/", Arrays.copyOfRange(seg, 4, seg.length))).toLowerCase();
		boolean ofEmployee = route.matches("(api|time)/employees/.+");
		JSONObject employee = ofEmployee ? findEmployee(seg[5]) : null;
		if (ofEmployee && employee == null)
			send(ex, 404, message("Employee " + seg[5] + " was not found."));
		else if (method.equals("GET") && route.equals("api/employees"))
			sendEmployees(ex, query);
		else if (method.equals("GET") && route.matches("api/employees/[^/]+"))
			send(ex, 200, employee.toString());
		else if (method.equals("GET") && route.matches("api/employees/[^/]+/paystatement/(details|summary)/\\d+(/[^/]+)?"))
			sendStatements(ex, employee, seg, query);
		else if (method.equals("GET") && ofEmployee && seg.length > 6 && READ_FIELDS.containsKey(seg[6].toLowerCase()))
			sendField(ex, employee, seg);
		else if (method.equals("PUT") && route.matches("api/employees/[^/]+/[^/]+") && WRITE_FIELDS.containsKey(seg[6].toLowerCase()))
			store(ex, employee, WRITE_FIELDS.get(seg[6].toLowerCase()), body);
		else if (method.equals("GET") && route.matches("api/customfields/[^/]+"))
			sendCustomFields(ex, seg[5]);
		else if (method.equals("GET") && route.matches("api/codes/[^/]+"))
			sendCodes(ex, seg[5]);
		else if (method.equals("POST") && route.equals("payroll/payentryimport"))
			startImport(ex, body);
		else if (method.equals("GET") && route.matches("payroll/payentryimport/[^/]+"))
			pollImport(ex, seg[5]);
		else
			send(ex, 404, message("No resource for " + method + " " + path));
	}

	private void sendEmployees(HttpExchange ex, Map<String, String> query) throws IOException
	{
		JSONArray list = new JSONArray();
		for (Object o : data.getJSONArray("employees"))
		{
			JSONObject employee = (JSONObject)o;
			JSONObject status = employee.getJSONObject("status");
			list.put(new JSONObject().put("employeeId", employee.getString("employeeId"))
				.put("statusCode", status.getString("employeeStatus")).put("statusTypeCode", status.getString("statusType")));
		}
		sendPage(ex, list, query);
	}

	/**
	 * Pay statements of the employee for the year, optionally of one check date. The data stores a
	 * year offset (0 this year, -1 last year) and dates as month-day; the real year is added here.
	 */
	private void sendStatements(HttpExchange ex, JSONObject employee, String[] seg, Map<String, String> query) throws IOException
	{
		int year = Integer.parseInt(seg[8]);
		String key = seg[7].equalsIgnoreCase("details") ? "payStatementDetails" : "payStatementSummary";
		JSONArray list = new JSONArray();
		for (Object o : data.getJSONArray(key))
		{
			JSONObject item = new JSONObject(o.toString());
			if (!item.getString("employeeId").equalsIgnoreCase(employee.getString("employeeId"))
				|| Year.now().getValue() + item.getInt("yearOffset") != year)
				continue;
			item.remove("employeeId");
			item.remove("yearOffset");
			item.put("year", year);
			for (String name : item.keySet())
				if (name.endsWith("Date"))
					item.put(name, year + "-" + item.getString(name));
			if (seg.length == 9 || item.getString("checkDate").startsWith(seg[9]))
				list.put(item);
		}
		sendPage(ex, list, query);
	}

	/**
	 * Sends the employee's field of the read path (an empty array when it has none); the items of an
	 * array field are kept to those whose key fields start with the further path segments.
	 */
	private void sendField(HttpExchange ex, JSONObject employee, String[] seg) throws IOException
	{
		Object value = employee.opt(READ_FIELDS.get(seg[6].toLowerCase()));
		List<String> keys = READ_KEYS.getOrDefault(seg[6].toLowerCase(), List.of());
		if (value instanceof JSONArray)
		{
			JSONArray kept = new JSONArray();
			for (Object item : (JSONArray)value)
			{
				boolean match = true;
				for (int i = 0; i < keys.size() && 7 + i < seg.length; i++)
					match &= ((JSONObject)item).optString(keys.get(i)).toLowerCase().startsWith(seg[7 + i].toLowerCase());
				if (match)
					kept.put(item);
			}
			value = kept;
		}
		send(ex, 200, value == null ? "[]" : value.toString());
	}

	/** Sends one page of the list (all of it without pagesize), with the whole count in X-Pcty-Total-Count. */
	private void sendPage(HttpExchange ex, JSONArray list, Map<String, String> query) throws IOException
	{
		JSONArray page = list;
		if (query.containsKey("pagesize"))
		{
			int size = Integer.parseInt(query.get("pagesize"));
			int first = size * Integer.parseInt(query.getOrDefault("pagenumber", "0"));
			page = new JSONArray();
			for (int i = first; i < Math.min(first + size, list.length()); i++)
				page.put(list.get(i));
		}
		ex.getResponseHeaders().set("X-Pcty-Total-Count", String.valueOf(list.length()));
		send(ex, 200, page.toString());
	}

	/** Appends the body's objects to the employee's array field, or merges them into its object field. */
	private void store(HttpExchange ex, JSONObject employee, String field, String body) throws IOException
	{
		Object value = new JSONTokener(body).nextValue();
		for (Object item : value instanceof JSONArray ? (JSONArray)value : new JSONArray().put(value))
			if (ARRAY_FIELDS.contains(field))
				employee.append(field, item);
			else
			{
				JSONObject target = employee.optJSONObject(field, new JSONObject());
				for (String name : ((JSONObject)item).keySet())
					target.put(name, ((JSONObject)item).get(name));
				employee.put(field, target);
			}
		send(ex, 200, null);
	}

	private void sendCustomFields(HttpExchange ex, String category) throws IOException
	{
		JSONArray list = new JSONArray();
		for (Object o : data.getJSONArray("customFields"))
			if (((JSONObject)o).getString("category").equalsIgnoreCase(category))
				list.put(o);
		send(ex, 200, list.toString());
	}

	private void sendCodes(HttpExchange ex, String resource) throws IOException
	{
		JSONObject codes = data.getJSONObject("codes");
		for (String name : codes.keySet())
			if (name.equalsIgnoreCase(resource))
			{
				send(ex, 200, codes.getJSONArray(name).toString());
				return;
			}
		send(ex, 404, message("Code resource " + resource + " was not found."));
	}

	/** Takes a multipart pay-entry import: keeps its parts and the employee id of each row of part "file". */
	private void startImport(HttpExchange ex, String body) throws IOException
	{
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = contentType.replaceAll("(?i)^.*boundary=\"?([^\";]+)\"?.*$", "$1");
		lastUpload = new LinkedHashMap<>();
		String[] parts = body.split(Pattern.quote("--" + boundary));
		for (int i = 1; i < parts.length && !parts[i].startsWith("--"); i++)
		{
			String part = parts[i].replaceFirst("^\r?\n", "");
			Matcher blank = Pattern.compile("\r?\n\r?\n").matcher(part);
			if (!blank.find())
				continue;
			Matcher name = PART_NAME.matcher(part.substring(0, blank.start()));
			if (name.find())
				lastUpload.put(name.group(1), part.substring(blank.end()).replaceFirst("\r?\n$", ""));
		}
		PayEntryImport entry = new PayEntryImport();
		entry.id = UUID.randomUUID().toString();
		entry.batchId = String.valueOf(++batchCount + 5000);
		for (String row : lastUpload.getOrDefault("file", "").split("\n"))
			if (!row.trim().isEmpty())
				entry.employeeIds.add(row.split(",", 2)[0].trim());
		imports.put(entry.id, entry);
		send(ex, 202, status(entry, PENDING).toString());
	}

	/** Reports an import: pending until pollsToComplete GETs were made, then one result per CSV row. */
	private void pollImport(HttpExchange ex, String id) throws IOException
	{
		PayEntryImport entry = imports.get(id.toLowerCase());
		if (entry == null)
		{
			send(ex, 404, message("Import " + id + " was not found."));
			return;
		}
		JSONArray processed = new JSONArray();
		boolean done = entry.polls++ >= pollsToComplete;
		if (done)
			for (String employeeId : entry.employeeIds)
			{
				boolean known = findEmployee(employeeId) != null;
				processed.put(new JSONObject().put("employeeId", employeeId).put("errorStatus", known ? "" : "Error")
					.put("errorMessage", known ? "" : "Employee " + employeeId + " was not found."));
			}
		send(ex, 200, status(entry, done ? COMPLETED : PENDING)
			.put("processedData", processed).toString());
	}

	private static JSONObject status(PayEntryImport entry, String status)
	{
		return new JSONObject().put("timeImportFileTrackingId", entry.id).put("status", status).put("batchId", entry.batchId);
	}

	private JSONObject findEmployee(String id)
	{
		for (Object o : data.getJSONArray("employees"))
			if (((JSONObject)o).getString("employeeId").equalsIgnoreCase(id))
				return (JSONObject)o;
		return null;
	}

	private static Map<String, String> parseQuery(String rawQuery)
	{
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null)
			for (String pair : rawQuery.split("&"))
			{
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8).toLowerCase(),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		return query;
	}

	private static String message(String text)
	{
		return new JSONObject().put("message", text).toString();
	}

	/** Sends a JSON reply; a null body sends none. */
	private static void send(HttpExchange ex, int code, String body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, body == null ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
