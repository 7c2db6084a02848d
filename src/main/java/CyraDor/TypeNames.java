package CyraDor;

import java.sql.Types;

/**
 * Names of statement kinds and of SQL types, and the SQL type of a script's "xs:type".
 */
public class TypeNames
{
	/**
	 * Gives the enum constant's own name, such as "SELECT".
	 */
	public static String statementName(StatementType type)
	{
		return type.name();
	}

	/**
	 * Returns the name of a java.sql.Types code, such as "INTEGER" for 4.
	 */
	public static String typeName(int sqlType)
	{
		// Unlisted codes, such as CHAR or VARCHAR itself, are named "VARCHAR".
		switch (sqlType)
		{
		case Types.INTEGER:
			return "INTEGER";
		case Types.BIGINT:
			return "BIGINT";
		case Types.DECIMAL:
			return "DECIMAL";
		case Types.DOUBLE:
			return "DOUBLE";
		case Types.BOOLEAN:
			return "BOOLEAN";
		case Types.DATE:
			return "DATE";
		case Types.TIMESTAMP:
			return "TIMESTAMP";
		default:
			return "VARCHAR";
		}
	}

	/**
	 * Returns the java.sql.Types code of an "xs:type" name; text for a missing or unknown one.
	 */
	public static int typeCode(String xsType)
	{
		// Null and unknown names fall to VARCHAR; lowering case lets "Int" and "INT" match "int".
		switch (xsType == null ? "" : xsType.toLowerCase())
		{
		case "int":
		case "integer":
			return Types.INTEGER;
		case "long":
			return Types.BIGINT;
		case "decimal":
			return Types.DECIMAL;
		case "double":
			return Types.DOUBLE;
		case "bool":
		case "boolean":
			return Types.BOOLEAN;
		case "date":
			return Types.DATE;
		case "datetime":
			return Types.TIMESTAMP;
		default:
			return Types.VARCHAR;
		}
	}
}
