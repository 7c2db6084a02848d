package CyraDor;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Runs the replacement payroll API on a free local port for the tests of a class.
 */
abstract class ReplacementServerTest
{
	/**
	 * One server per test class, shared by all its tests; it expects the token "t0k".
	 */
	static PaylocityApiServer server;

	@BeforeAll
	static void startServer() throws Exception
	{
		server = new PaylocityApiServer("stubs/paylocity-data.json", "t0k");
		// Port 0 lets the system pick a free port; getUrl reports the one chosen.
		server.start(0);
	}

	@AfterAll
	static void stopServer()
	{
		server.stop();
	}

	/**
	 * A connection to the server for company C1001, with more properties.
	 */
	static Connector connect(String more)
	{
		// "more" is appended after the trailing ';', so an empty string is valid.
		return new Connector("URL=" + server.getUrl() + ";CompanyId=C1001;OAuthAccessToken=t0k;" + more);
	}
}
