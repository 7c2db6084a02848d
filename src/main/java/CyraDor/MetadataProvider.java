package CyraDor;

/**
 * Gives the metadata of a table by name.
 */
public interface MetadataProvider
{
	TableInfo getTable(String name) throws DataException;
}
