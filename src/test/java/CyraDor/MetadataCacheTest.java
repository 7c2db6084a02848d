/*
 * Exercises MetadataCache, which keeps catalog, table and column metadata under normalized catalog
 * names. A query returns a list, or null when the cache cannot know the answer. Completeness is
 * tracked in two places: the cache's own state for catalogs and the shared CacheContext's
 * tablesState for table lists. A query for something absent returns an empty list only once the
 * matching state is Full. Invalidation, stores from several threads, copying and expiry are
 * covered as well.
 */
package CyraDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class MetadataCacheTest
{
	/**
	 * One context is shared by the cache and every catalog entry, so setting context.tablesState
	 * changes what the cache may answer.
	 */
	final CacheContext context = new CacheContext();
	final MetadataCache cache = new MetadataCache(context);

	/**
	 * Stores a catalog entry under its own name; the two null arguments are key parts that
	 * catalogs do not use.
	 */
	CatalogCacheEntry catalog(String name)
	{
		CatalogCacheEntry entry = new CatalogCacheEntry(new CatalogInfo(name, null), context);
		cache.store(MetadataType.Catalogs, name, null, null, entry);
		return entry;
	}

	@Test
	void storesAndQueries()
	{
		CatalogCacheEntry paylocity = catalog("Paylocity");
		cache.store(MetadataType.Tables, "Paylocity", "TABLE", "Employees", "employees");
		// Full is set by hand, since storing alone does not mark the catalog list complete.
		cache.state = CacheState.Full;
		assertEquals(List.of(paylocity.getCatalog()), cache.query(MetadataType.Catalogs, "Paylocity", null, null, null));
		assertEquals(List.of("employees"), cache.query(MetadataType.Tables, "Paylocity", "TABLE", "Employees", null));
	}

	@Test
	void catalogsAnswerOnlyWhenFull()
	{
		CatalogInfo a = catalog("A").getCatalog(), b = catalog("B").getCatalog();
		// Before the state is Full, asking for all catalogs or an unknown one gives null rather
		// than an empty list. A stored catalog is still found, and found regardless of case: "a"
		// finds A.
		assertNull(cache.query(MetadataType.Catalogs, null, null, null, null));
		assertNull(cache.query(MetadataType.Catalogs, "C", null, null, null));
		assertEquals(List.of(a), cache.query(MetadataType.Catalogs, "a", null, null, null));
		cache.state = CacheState.Full;
		assertEquals(List.of(a, b), cache.query(MetadataType.Catalogs, null, null, null, null));
		// Once the state is Full, absence is known, so an unknown catalog gives an empty list.
		assertEquals(List.of(), cache.query(MetadataType.Catalogs, "C", null, null, null));
	}

	@Test
	void tablesFoundByNormalizedNames()
	{
		// Storing a table under an unseen catalog creates a placeholder catalog. " [Payroll] " and
		// "PAYROLL" normalize to the same catalog, so both tables land in it.
		cache.store(MetadataType.Tables, " [Payroll] ", "TABLE", "Employees", "employees");
		cache.store(MetadataType.Tables, "PAYROLL", "VIEW", "Codes", "codes");
		cache.state = CacheState.Full;
		// The placeholder catalog keeps the name as first stored.
		assertEquals(" [Payroll] ", ((CatalogInfo)cache.query(MetadataType.Catalogs, "payroll", null, null, null).get(0)).getName());
		// Double quotes, backticks, brackets, surrounding spaces and letter case are ignored when
		// matching catalog, table type and table name, and a null type matches any type.
		assertEquals(List.of("employees"), cache.query(MetadataType.Tables, "\"payroll\"", "table", "EMPLOYEES", null));
		assertEquals(List.of("codes"), cache.query(MetadataType.Tables, "`Payroll`", null, "codes", null));
		// Unknown tables, or all tables, are answered only once the table lists are complete.
		assertNull(cache.query(MetadataType.Tables, "Payroll", null, "Deductions", null));
		assertNull(cache.query(MetadataType.Tables, "Payroll", null, null, null));
		assertNull(cache.query(MetadataType.Tables, "Other", null, "Employees", null));
		context.tablesState = CacheState.Full;
		assertEquals(List.of(), cache.query(MetadataType.Tables, "Payroll", null, "Deductions", null));
		// Null for every key part lists all tables in the order they were stored.
		assertEquals(List.of("employees", "codes"), cache.query(MetadataType.Tables, null, null, null, null));
		assertEquals(List.of(), cache.query(MetadataType.Tables, "Other", null, null, null));
		// A dropped table is not known to be absent: the table lists are no longer complete.
		cache.invalidate(MetadataType.Tables, "Payroll", "TABLE", "Employees");
		assertNull(cache.query(MetadataType.Tables, "Payroll", null, "Employees", null));
	}

	@Test
	void invalidateDropsWhatItNames() throws Exception
	{
		catalog("A");
		catalog("B");
		cache.store(MetadataType.Tables, "A", "TABLE", "T", "t");
		cache.store(MetadataType.Columns, "A", "T", "C", "c");
		cache.state = CacheState.Full;
		// Invalidating columns for catalog "a" drops that catalog's columns but keeps its tables.
		cache.invalidate(MetadataType.Columns, "a", null, null);
		assertNull(cache.query(MetadataType.Columns, "A", "T", "C", null));
		assertEquals(List.of("t"), cache.query(MetadataType.Tables, "A", null, "T", null));
		// Dropping a catalog, here named with brackets, removes its entry and lowers the state
		// from Full to Partial.
		cache.invalidate(MetadataType.Catalogs, "[B]", null, null);
		assertEquals(CacheState.Partial, cache.state);
		assertNull(cache.getEntry("B"));
		assertNotNull(cache.getEntry("A"));
		// Stores from several threads after one catalog is dropped all land.
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++)
		{
			String prefix = "T" + t + "-";
			threads[t] = new Thread(() -> { for (int i = 0; i < 5000; i++) catalog(prefix + i); });
			threads[t].start();
		}
		for (Thread thread : threads)
			thread.join();
		// Four threads store 5000 catalogs each, plus the surviving A: 4 × 5000 + 1 = 20001
		// entries, so no store may be lost under contention.
		assertEquals(20001, cache.getEntries().size());
		context.tablesState = CacheState.Full;
		// Invalidating catalogs with a null name clears every entry and resets both the cache
		// state and the context's tablesState to Empty.
		cache.invalidate(MetadataType.Catalogs, null, null, null);
		assertEquals(CacheState.Empty, cache.state);
		assertEquals(CacheState.Empty, context.tablesState);
		assertEquals(List.of(), cache.getEntries());
	}

	@Test
	void copyIsIndependentAndExpiryCountsFromFirstStore() throws Exception
	{
		CatalogCacheEntry a = catalog("A");
		cache.state = CacheState.Full;
		// The copy has its own entries and state: invalidating A and storing B in the original
		// leaves the copy Full with only A.
		MetadataCache copy = cache.copy();
		cache.invalidate(MetadataType.Catalogs, "A", null, null);
		catalog("B");
		assertEquals(CacheState.Full, copy.state);
		assertEquals(List.of(a), copy.getEntries());
		// Sleeping past one second makes both caches expired against a 1-second limit. Storing C
		// after the sleep does not restart the clock, and the copy keeps the original's start
		// time.
		Thread.sleep(1100);
		catalog("C");
		assertTrue(cache.isExpired(1));
		assertTrue(copy.isExpired(1));
		assertFalse(cache.isExpired(60));
		// Thirty days, 2592000 seconds, is far from reached.
		assertFalse(cache.isExpired(30 * 24 * 3600));
		// A cache that never stored anything is not expired, even with a limit of 0.
		assertFalse(new MetadataCache(context).isExpired(0));
	}
}
