package CyraDor;

/**
 * The SQL view of an error: category, SQL state, native code and description.
 */
public class SqlErrorInfo
{
	private int category;
	private String sqlState;
	private int nativeCode;
	private String description;

	/**
	 * The four parts are set only here; nothing in this class changes them afterwards.
	 */
	public SqlErrorInfo(int category, String sqlState, int nativeCode, String description)
	{
		this.category = category;
		this.sqlState = sqlState;
		this.nativeCode = nativeCode;
		this.description = description;
	}

	public int getCategory()
	{
		return category;
	}

	public String getSqlState()
	{
		return sqlState;
	}

	public int getNativeCode()
	{
		return nativeCode;
	}

	public String getDescription()
	{
		return description;
	}
}
