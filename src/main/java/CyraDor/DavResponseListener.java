package CyraDor;

import java.util.Vector;

/**
 * Collects what DavMultiStatusHandler reports from a multistatus document: the resources or the
 * raw responses, the property rows and the namespace mappings.
 */
public class DavResponseListener
{
	/**
	 * When set, one resource is reported per successful propstat; otherwise every property is
	 * reported with its propstat's status, and each response with its XML.
	 */
	public boolean collectResourceInfo;
	/**
	 * Local names of the extra properties reported with each resource.
	 */
	public Vector requestedProperties = new Vector();
	/**
	 * Resources in document order, each an Object[] {href, display name, language, Long length,
	 * content type, last-modified, Boolean collection, Vector of its extra DavProperty objects}.
	 */
	public final Vector resources = new Vector();
	/**
	 * Raw responses, each a String[] {href, xml}.
	 */
	public final Vector responses = new Vector();
	/**
	 * Flushed rows, each the Vector of DavProperty objects gathered since the previous flush.
	 */
	public final Vector rows = new Vector();

	/**
	 * The current row; replaced, not cleared, by flushRow, so rows already flushed keep their
	 * properties.
	 */
	private Vector properties = new Vector();
	private final Vector namespaces = new Vector();

	/**
	 * Ends the current row; a row with properties is added to rows.
	 */
	public void flushRow()
	{
		// An empty row is dropped, so rows never holds an empty Vector.
		if (properties.size() > 0)
			rows.add(properties);
		properties = new Vector();
	}

	public int getPropertyCount()
	{
		return properties.size();
	}

	/**
	 * Grows the current row to count properties with fresh DavProperty objects.
	 */
	public void setPropertyCount(int count)
	{
		// Only grows; a smaller count leaves the row as it is.
		while (properties.size() < count)
			properties.add(new DavProperty());
	}

	public DavProperty propertyAt(int index)
	{
		// Throws for an index at or beyond the count set so far.
		return (DavProperty) properties.get(index);
	}

	public void addResponse(String href, String xml)
	{
		responses.add(new String[] { href, xml });
	}

	/**
	 * Records a resource with the properties of the current row.
	 */
	public void addResource(String href, String displayName, String lang, long length, String type, String lastModified, boolean isCollection)
	{
		// Holds the current row's Vector itself, so properties added before the next flush show in
		// this resource too.
		resources.add(new Object[] { href, displayName, lang, length, type, lastModified, isCollection, properties });
	}

	/**
	 * The live list of NamespaceMapping objects the handler fills.
	 */
	public Vector getNamespaces()
	{
		// Returned live, not copied: the handler adds to it directly.
		return namespaces;
	}
}
