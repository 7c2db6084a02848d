package CyraDor;

/**
 * A value as text together with its type.
 */
public class TypedValue
{
	private ValueType type;
	private String value;

	/**
	 * The value is held as text even for dates; the type tells how to read it.
	 */
	public TypedValue(ValueType type, String value)
	{
		this.type = type;
		this.value = value;
	}

	public ValueType getType()
	{
		return type;
	}

	public String getValue()
	{
		return value;
	}
}
