package CyraDor;

/**
 * The kinds of metadata the cache keeps.
 */
public enum MetadataType
{
	Catalogs, Tables, Columns
}
