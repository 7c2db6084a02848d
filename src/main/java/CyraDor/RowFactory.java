package CyraDor;

/**
 * Makes the rows a procedure writes as its result.
 */
public class RowFactory
{
	/**
	 * Each call returns a new, separate row.
	 */
	public static DataRow create()
	{
		return new DataRow();
	}
}
