/*
 * Checks that HttpRequestBody keeps its body and headers whichever setter runs first, and replaces
 * a null body or null headers with empty ones. Also checks CacheEntry's freshness, ordering, key
 * and ETag rules. Keys are compared by content and reported as Base64, entries are ordered by
 * creation time, and setContent's arguments decide freshness and whether an entry is a delta.
 */
package CyraDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Base64;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class HttpCacheTest
{
	@Test
	void requestBodyKeepsBodyAndHeaders()
	{
		Vector headers = new Vector();
		headers.add(new HttpHeader("Content-Type", "text/plain"));
		headers.add(new HttpHeader("X-Id", "7"));
		byte[] bytes = { 1, 2, 3 };

		// Both orders of setHeaders and setBody are tried, since neither setter may overwrite what
		// the other stored.
		HttpRequestBody headersFirst = new HttpRequestBody();
		headersFirst.setHeaders(headers);
		headersFirst.setBody(bytes);
		HttpRequestBody bodyFirst = new HttpRequestBody();
		bodyFirst.setBody(bytes);
		bodyFirst.setHeaders(headers);
		for (HttpRequestBody b : new HttpRequestBody[] { headersFirst, bodyFirst })
		{
			assertArrayEquals(bytes, b.getBody());
			Vector entries = b.getHeaders().getEntries();
			assertEquals(2, entries.size());
			assertEquals("Content-Type", ((HttpHeader) entries.get(0)).getName());
			assertEquals("7", ((HttpHeader) entries.get(1)).getValue());
		}

		// A null body reads back as an empty array, the same as an explicitly empty one, and null
		// headers read back as an empty header list.
		bodyFirst.setBody(new byte[0]);
		assertEquals(0, bodyFirst.getBody().length);
		bodyFirst.setBody(null);
		assertEquals(0, bodyFirst.getBody().length);
		bodyFirst.setHeaders(null);
		assertTrue(bodyFirst.getHeaders().getEntries().isEmpty());
		// With no body and no headers left, opening the stream fails with TransportException code
		// 4001.
		assertEquals(4001, assertThrows(TransportException.class, bodyFirst::openInputStream).getCode());
	}

	@Test
	void cacheEntryWithData() throws Exception
	{
		byte[] data = "payload?>".getBytes("UTF-8");
		CacheEntry entry = new CacheEntry(data, new byte[] { 9 });
		// The pause makes the second entry's creation time strictly later, so isOlderThan has a
		// difference to see.
		Thread.sleep(5);
		CacheEntry later = new CacheEntry(data, null);

		assertTrue(entry.isFresh());
		assertTrue(entry.isOlderThan(later));
		assertFalse(later.isOlderThan(entry));
		// Any entry counts as older than null.
		assertTrue(entry.isOlderThan(null));
		// The key string is the standard Base64 of the key bytes. keyEquals compares contents, so
		// a clone matches, while the second constructor argument {9} and a one-character change do
		// not.
		assertEquals(Base64.getEncoder().encodeToString(data), entry.getKeyString());
		assertTrue(entry.keyEquals(data.clone()));
		assertFalse(entry.keyEquals(new byte[] { 9 }));
		assertFalse(entry.keyEquals("payload?<".getBytes("UTF-8")));
	}

	@Test
	void freshnessAndEtagRules()
	{
		byte[] data = { 1 };
		byte[] header = { 'H' };
		// An entry built with null data and header is neither fresh nor able to match any ETag,
		// including null.
		CacheEntry entry = new CacheEntry(null, null);
		assertFalse(entry.isFresh());
		assertFalse(entry.matchesEtag(null));

		// The five-argument setContent with 60 and an ETag makes the entry fresh and matches only
		// that exact quoted ETag; null never matches.
		entry.setContent(data, data, header, 60, "\"v1\"");
		assertTrue(entry.isFresh());
		assertFalse(entry.isDelta());
		assertTrue(entry.matchesEtag("\"v1\""));
		assertFalse(entry.matchesEtag("\"v2\""));
		assertFalse(entry.matchesEtag(null));

		// The same call with 0 and no ETag leaves the entry stale, with nothing to match.
		entry.setContent(data, data, header, 0, null);
		assertFalse(entry.isFresh());
		assertFalse(entry.matchesEtag(null));

		// The eight-argument overload with 1500 in its fifth position gives a delta entry that is
		// fresh and reports an age of at least 1500.
		entry.setContent(data, data, ByteArrays.EMPTY, 0, 1500, ByteArrays.EMPTY, null, 2);
		assertTrue(entry.isFresh());
		assertTrue(entry.isDelta());
		assertTrue(entry.getAge() >= 1500);
		// A non-empty byte array in the sixth position also keeps the entry a delta.
		entry.setContent(data, data, header, 60, 0, new byte[] { 31 }, null, 2);
		assertTrue(entry.isDelta());
	}
}
