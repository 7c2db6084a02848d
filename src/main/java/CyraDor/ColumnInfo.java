package CyraDor;

import java.util.Hashtable;
import java.util.Map;

/**
 * A column of a table, or an input of a procedure: its name, its table, and the attributes of
 * its script element ("xs:type", "description", "other:cud", "other:internalname" ...). The
 * data type is the java.sql.Types code of its "xs:type".
 */
public class ColumnInfo
{
	private String name;
	private String tableName;
	/**
	 * Hashtable refuses null keys and values, so every attribute put must be non-null.
	 */
	private Hashtable<String, String> attributes = new Hashtable<String, String>();

	/**
	 * A string column whose value is read from the response field internalName.
	 */
	public ColumnInfo(String name, String internalName)
	{
		this.name = name;
		// A null internalName throws here.
		attributes.put("other:internalname", internalName);
	}

	ColumnInfo(String tableName, Map<String, String> attributes)
	{
		this.tableName = tableName;
		// Copies the given map, so later changes to a Builder do not reach the built column.
		this.attributes.putAll(attributes);
		// The name comes from the "name" attribute; it stays null when that is not set.
		this.name = attributes.get("name");
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Returns the attribute, or null when the column does not have it.
	 */
	public String getAttribute(String name)
	{
		return attributes.get(name);
	}

	public int getDataType()
	{
		return TypeNames.typeCode(attributes.get("xs:type"));
	}

	/**
	 * True for a column whose value the service does not send: it has no internal name, is no
	 * aggregate and no mirror of a filter, so only the client can evaluate a condition on it.
	 */
	public boolean requiresClientEvaluation()
	{
		return getAttribute("other:internalname") == null && getAttribute("other:aggregate") == null
				&& getAttribute("other:mirror") == null;
	}

	@Override
	public String toString()
	{
		return name;
	}

	/**
	 * Builds a column that no script describes, such as a custom field.
	 */
	public static class Builder
	{
		private String tableName;
		private Hashtable<String, String> attributes = new Hashtable<String, String>();

		public void setTableName(String tableName)
		{
			this.tableName = tableName;
		}

		public void setColumnName(String name)
		{
			attributes.put("name", name);
		}

		public void setDataType(String type)
		{
			attributes.put("xs:type", type);
		}

		public void setDefaultValue(String value)
		{
			attributes.put("default", value);
		}

		public void setPrimaryKey(boolean key)
		{
			// Kept as the text "true" or "false", like every other attribute.
			attributes.put("key", String.valueOf(key));
		}

		public void setDescription(String description)
		{
			attributes.put("description", description);
		}

		public void setRequired(boolean required)
		{
			attributes.put("isrequired", String.valueOf(required));
		}

		/**
		 * Entries of others replace attributes set earlier under the same names.
		 */
		public void setOtherProperties(Hashtable others)
		{
			attributes.putAll(others);
		}

		public ColumnInfo build()
		{
			// Each build makes a new column from the attributes set so far.
			return new ColumnInfo(tableName, attributes);
		}
	}
}
