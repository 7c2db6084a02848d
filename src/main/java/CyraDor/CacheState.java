package CyraDor;

/**
 * How complete a cached list is.
 */
public enum CacheState
{
	/**
	 * CatalogCacheEntry treats anything but Full as incomplete.
	 */
	Empty, Partial, Full
}
