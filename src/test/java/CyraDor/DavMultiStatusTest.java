/*
 * Tests DavMultiStatusHandler parsing WebDAV multistatus XML into a DavResponseListener. parse
 * sets the listener's mode and the requested "author" property, passes the whole text to input,
 * then calls flushRow. In collect mode the listener builds one Object[] per resource, seven fields
 * plus a Vector of requested properties, and leaves responses empty. Otherwise it fills rows with
 * one property Vector per response and responses with each response's href and rebuilt XML,
 * leaving resources empty. Further tests cover entities, CDATA, namespace tracking, status text,
 * malformed input, default namespaces and QualifiedAttribute.
 */
package CyraDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class DavMultiStatusTest
{
	/**
	 * DOC has a collection and a file; the file's author sits in a second propstat with status
	 * 404.
	 */
	static final String DOC = "<?xml version=\"1.0\"?>\n<!-- PROPFIND -->\n"
		+ "<D:multistatus xmlns:D=\"DAV:\" xmlns:X=\"urn:x\">\n"
		+ " <D:response>\n  <D:href>/docs/</D:href>\n  <D:propstat>\n   <D:prop>\n"
		+ "    <D:displayname>Docs</D:displayname>\n"
		+ "    <D:resourcetype><D:collection/></D:resourcetype>\n"
		+ "    <D:getlastmodified>Mon, 15 Jan 2024 10:00:00 GMT</D:getlastmodified>\n"
		+ "    <X:author X:role='lead'>Ann</X:author>\n"
		+ "   </D:prop>\n   <D:status>HTTP/1.1 200 OK</D:status>\n  </D:propstat>\n </D:response>\n"
		+ " <D:response id=\"2\">\n  <D:href>/docs/a.txt</D:href>\n  <D:propstat>\n   <D:prop>\n"
		+ "    <D:displayname>A</D:displayname>\n    <D:getcontentlanguage>en</D:getcontentlanguage>\n"
		+ "    <D:getcontentlength> 12 </D:getcontentlength>\n    <D:getcontenttype>text/plain</D:getcontenttype>\n"
		+ "    <D:resourcetype/>\n   </D:prop>\n   <D:status>HTTP/1.1 200 OK</D:status>\n  </D:propstat>\n"
		+ "  <D:propstat>\n   <D:prop><X:author/></D:prop>\n   <D:status>HTTP/1.1 404 Not Found</D:status>\n"
		+ "   <D:responsedescription>no author</D:responsedescription>\n  </D:propstat>\n </D:response>\n"
		+ "</D:multistatus>\n";

	static DavResponseListener parse(boolean collect, String xml)
	{
		DavResponseListener listener = new DavResponseListener();
		listener.collectResourceInfo = collect;
		listener.requestedProperties.add("author");
		new DavMultiStatusHandler(listener, null).input(xml);
		// flushRow runs after input so any row still pending reaches the listener.
		listener.flushRow();
		return listener;
	}

	static String resource(DavResponseListener listener, int index)
	{
		Object[] r = (Object[]) listener.resources.get(index);
		StringBuilder s = new StringBuilder();
		// From the expected strings, the seven fields are href, display name, language, length,
		// content type, last-modified and whether the resource is a collection.
		for (int i = 0; i < 7; i++)
			s.append(r[i]).append('|');
		return s.append(row((Vector) r[7])).toString();
	}

	static String row(Vector properties)
	{
		StringBuilder s = new StringBuilder();
		for (Object o : properties)
		{
			DavProperty p = (DavProperty) o;
			s.append(p.getName()).append('{').append(p.getNamespace()).append("}[").append(p.getAttributes())
				.append("]=").append(p.getValue()).append(" (").append(p.getStatus()).append(");");
		}
		return s.toString();
	}

	@Test
	void collectsOneResourcePerSuccessfulPropstat()
	{
		DavResponseListener l = parse(true, DOC);
		assertEquals(2, l.resources.size());
		// Only the requested author is kept, with null attributes and status; the file's 404
		// author is left out, and its length " 12 " becomes 12.
		assertEquals("/docs/|Docs||0||Mon, 15 Jan 2024 10:00:00 GMT|true|author{urn:x}[null]=Ann (null);", resource(l, 0));
		assertEquals("/docs/a.txt|A|en|12|text/plain||false|", resource(l, 1));
		assertTrue(l.responses.isEmpty());
	}

	@Test
	void reportsEachPropertyAndResponseXml()
	{
		DavResponseListener l = parse(false, DOC);
		assertEquals(2, l.rows.size());
		// In row mode resourcetype keeps its inner XML, attributes keep their source text, and the
		// status is the reason phrase of the status line.
		assertEquals("displayname{DAV:}[]=Docs (OK);resourcetype{DAV:}[]=<D:collection/> (OK);"
			+ "getlastmodified{DAV:}[]=Mon, 15 Jan 2024 10:00:00 GMT (OK);author{urn:x}[X:role=\"lead\"]=Ann (OK);",
			row((Vector) l.rows.get(0)));
		// Empty elements have a null value, the length keeps its spaces, and a failed propstat
		// joins the reason and the description with ": ".
		assertEquals("displayname{DAV:}[]=A (OK);getcontentlanguage{DAV:}[]=en (OK);getcontentlength{DAV:}[]= 12  (OK);"
			+ "getcontenttype{DAV:}[]=text/plain (OK);resourcetype{DAV:}[]=null (OK);author{urn:x}[]=null (Not Found: no author);",
			row((Vector) l.rows.get(1)));

		assertEquals(2, l.responses.size());
		String[] second = (String[]) l.responses.get(1);
		int start = DOC.indexOf("<D:response id");
		assertEquals("/docs/a.txt", second[0]);
		// The root's namespace declarations come before the element's own attributes, and the body
		// is copied verbatim.
		assertEquals("<D:response xmlns:D=\"DAV:\" xmlns:X=\"urn:x\" id=\"2\">"
			+ DOC.substring(DOC.indexOf('>', start) + 1, DOC.lastIndexOf("</D:multistatus>") - 1), second[1]);
		assertTrue(((String[]) l.responses.get(0))[1].startsWith("<D:response xmlns:D=\"DAV:\" xmlns:X=\"urn:x\">\n  <D:href>/docs/</D:href>"));
		assertTrue(l.resources.isEmpty());
	}

	@Test
	void entitiesNamespacesAndStatuses()
	{
		String head = "<D:multistatus xmlns:D='DAV:' xmlns:X='urn:x'><D:response><D:href>/r</D:href>";
		DavResponseListener l = parse(true, head
			+ "<D:propstat><D:prop><D:displayname>Tom &amp; Jerry &#65;&#x41;&foo; <![CDATA[<b>&amp;]]></D:displayname>"
			+ "<Z:author xmlns:Z='urn:x'>z</Z:author><X:author xmlns:X='urn:y'>y</X:author><X:author>x</X:author>"
			+ "</D:prop></D:propstat></D:response></D:multistatus>");
		// &amp; and both character references are decoded, the unknown &foo; is kept as written,
		// and CDATA is copied raw without decoding. Author matches by local name whatever the
		// prefix, and each namespace comes from the nearest declaration.
		assertEquals("/r|Tom & Jerry AA&foo; <b>&amp;||0|||false|author{urn:x}[null]=z (null);"
			+ "author{urn:y}[null]=y (null);author{urn:x}[null]=x (null);", resource(l, 0));
		StringBuilder mappings = new StringBuilder();
		for (Object m : l.getNamespaces())
			mappings.append(((NamespaceMapping) m).getPrefix()).append('=').append(((NamespaceMapping) m).getUri()).append(' ');
		// The expected list has no entry for Z, whose URI urn:x is already listed under X, but X
		// appears a second time for urn:y.
		assertEquals("D=DAV: X=urn:x X=urn:y ", mappings.toString());

		l = parse(false, head
			+ "<D:propstat><D:prop><X:a/></D:prop><D:status>HTTP/1.1 404 Not Found</D:status>"
			+ "<D:responsedescription>gone</D:responsedescription></D:propstat>"
			+ "<D:propstat><D:prop><X:b/></D:prop><D:status>HTTP/1.1 403 Forbidden</D:status></D:propstat>"
			+ "<D:propstat><D:prop><X:c/></D:prop><D:status>HTTP/1.1 200 OK</D:status>"
			+ "<D:responsedescription>fine</D:responsedescription></D:propstat>"
			+ "<D:propstat><D:prop><X:d/></D:prop><D:status>HTTP/1.1 204</D:status></D:propstat>"
			+ "</D:response></D:multistatus>");
		StringBuilder statuses = new StringBuilder();
		for (Object p : (Vector) l.rows.get(0))
			statuses.append(((DavProperty) p).getStatus()).append(';');
		// For a 200 status the description is ignored, and a status line with no reason phrase,
		// such as "HTTP/1.1 204", shows OK.
		assertEquals("Not Found: gone;Forbidden;OK;OK;", statuses.toString());

		// A closing tag that does not match the open element must fail.
		assertThrows(XmlParseException.class, () -> parse(false, "<D:multistatus xmlns:D='DAV:'></D:response>"));
	}

	@Test
	void defaultNamespaceAndPrefixedAttributesStayWellFormed() throws Exception
	{
		DavResponseListener l = parse(false, "<multistatus xmlns=\"DAV:\" xmlns:z=\"http://example.org/zoo/\"><response z:rank=\"1\">"
			+ "<href>/zoo</href><propstat><prop><z:author z:shift=\"night\" lang=\"de\">Kim</z:author></prop></propstat></response></multistatus>");
		String xml = ((String[]) l.responses.get(0))[1];
		assertTrue(xml.startsWith("<response xmlns=\"DAV:\" xmlns:z=\"http://example.org/zoo/\" z:rank=\"1\">"));
		// The JDK parser throws if the rebuilt XML is not well formed, for example if the z prefix
		// were left undeclared.
		javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(xml)));
		// Attributes keep their prefixes as written.
		assertEquals("z:shift=\"night\" lang=\"de\"", ((DavProperty) ((Vector) l.rows.get(0)).get(0)).getAttributes());
	}

	@Test
	void qualifiedAttributeNamesAndQuoting()
	{
		QualifiedAttribute a = new QualifiedAttribute("role", "lead", "X", "lead");
		assertTrue(a.matchesName("role"));
		assertTrue(a.matchesName("X:role"));
		assertFalse(a.matchesName("Y:role"));
		// Equality compares only the name and the second argument; prefix and fourth argument are
		// ignored, and hashCode agrees, as the set size of 1 shows.
		assertTrue(a.equals(new QualifiedAttribute("role", "lead", "Y", "")));
		assertEquals(1, new HashSet<>(List.of(a, new QualifiedAttribute("role", "lead", "Y", ""))).size());
		assertFalse(a.equals(new QualifiedAttribute("role", "head", "X", "head")));
		// Compared with a String, equals matches the qualified name.
		assertTrue(a.equals("X:role"));
		assertEquals("X:role=\"lead\"", a.toString());
		// An empty prefix adds no colon, and a value containing a double quote is written in
		// single quotes.
		assertEquals("t='a\"b'", new QualifiedAttribute("t", "", "", "a\"b").toString());
	}
}
