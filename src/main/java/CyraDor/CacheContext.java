package CyraDor;

/**
 * State shared by a metadata cache, its copies and its catalog entries.
 */
public class CacheContext
{
	/** Full when the table lists of the catalogs are complete. */
	CacheState tablesState = CacheState.Empty;

	/**
	 * Returns the shared state to empty.
	 */
	public void reset()
	{
		// Every CatalogCacheEntry sharing this context counts its tables list as incomplete again.
		tablesState = CacheState.Empty;
	}
}
