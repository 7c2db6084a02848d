package CyraDor;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads table and procedure scripts of the script registry into TableInfo and ColumnInfo, and
 * publishes columns built at run time.
 */
public class SchemaLoader
{
	/**
	 * Reads the script: the attributes of its info element become the table's properties, and
	 * each element named element ("attr" for columns, "input" for procedure inputs) a column.
	 */
	public static TableInfo load(final String table, String script, final String element) throws DataException
	{
		// getSetting returns null for an unknown script, which is reported as a metadata error.
		String text = PaylocityScriptRegistry.getPaylocityCatalog().getSetting(script);
		if (text == null)
			throw QueryErrors.create(393220, ErrorCategory.METADATA, "The script {0} is not found.", new Object[] { script });

		final ParameterSet properties = new ParameterSet();
		final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		try
		{
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(text)), new DefaultHandler()
			{
				@Override
				public void startElement(String uri, String localName, String qName, Attributes atts)
				{
					// Attributes keep document order under their qualified names, prefixes
					// included, such as "other:select".
					Map<String, String> values = new LinkedHashMap<String, String>();
					for (int i = 0; i < atts.getLength(); i++)
						values.put(atts.getQName(i), atts.getValue(i));
					// Any element whose name ends in ":info" feeds the properties; several such
					// elements merge, later values winning.
					if (qName.endsWith(":info"))
						properties.getValues().putAll(values);
					else if (qName.equals(element))
						columns.add(new ColumnInfo(table, values));
				}
			});
		}
		catch (Exception e)
		{
			// Parser setup and parse errors alike leave as the single error SqlExceptionFactory
			// makes from them.
			throw SqlExceptionFactory.asError(e);
		}
		return new TableInfo(table, properties, columns.toArray(new ColumnInfo[columns.size()]));
	}

	/**
	 * Adds the columns of the script, as columns of table, to the list.
	 */
	public static void loadColumns(String table, String script, ArrayList<ColumnInfo> columns, Connector connector) throws DataException
	{
		// Only "attr" elements are read, so procedure inputs are never added as columns.
		for (ColumnInfo column : load(table, script, "attr").getColumns())
			columns.add(column);
	}

	/**
	 * Makes the columns the columns of the command's table (its "TableName") for the command's
	 * connection.
	 */
	public static void publishColumns(ArrayList<ColumnInfo> columns, Command command)
	{
		command.getConnector().publishColumns(command.<String>getAttribute("TableName"), columns);
	}
}
