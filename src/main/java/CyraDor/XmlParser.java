package CyraDor;

import java.util.Vector;

/**
 * A namespace-aware push parser for XML. Text is fed through input(String) in pieces of any size,
 * and each event fires during the call that feeds the character completing it: the '>' of a tag
 * or CDATA section, the ';' of an entity reference, the '<' that ends a run of text. Subclasses
 * override the event methods. Comments, processing instructions and declarations are skipped,
 * and text that is only white space is not reported.
 */
public class XmlParser
{
	/**
	 * The attributes of the start tag being reported, as QualifiedAttribute objects (local name,
	 * value as written, prefix in the namespace field); xmlns declarations are left out.
	 */
	protected Vector currentAttributes = new Vector();

	/**
	 * The current run of text, entities resolved; text at the end of the input stays here until a
	 * '<' follows.
	 */
	private final StringBuffer text = new StringBuffer();
	/**
	 * What follows '<' while markup is read, null while reading text.
	 */
	private StringBuffer markup;
	/**
	 * What follows '&' while an entity reference is read, null otherwise.
	 */
	private StringBuffer entity;
	/**
	 * Qualified names of the open elements, and how many prefixes each declared.
	 */
	private final Vector openNames = new Vector();
	private final Vector openDeclared = new Vector();
	/**
	 * Prefix bindings in scope, innermost last.
	 */
	private final Vector prefixes = new Vector();
	private final Vector uris = new Vector();

	/**
	 * The arguments are accepted in the callers' form; events go to this parser's own methods.
	 */
	public XmlParser(Object source, Object owner)
	{
	}

	/**
	 * Accepted for callers that set it; this parser does not validate.
	 */
	public void setValidating(boolean validating)
	{
	}

	/**
	 * Accepted for callers that set it; this parser always resolves namespaces.
	 */
	public void setNamespaceAware(boolean namespaceAware)
	{
	}

	/**
	 * Called for malformed input; throws the error unless a subclass handles it.
	 */
	protected void reportError(XmlParseException e)
	{
		throw e;
	}

	/**
	 * Parses the next piece of the document.
	 */
	public void input(String s) throws XmlParseException
	{
		for (int i = 0; i < s.length(); i++)
		{
			char ch = s.charAt(i);
			// Markup is checked first, so '&' inside a tag is kept as a character and attribute
			// values keep their entity references as written.
			if (markup != null)
			{
				// A '>' that does not end the markup, as in a quoted value, comment or CDATA
				// section, is kept as content.
				if (ch == '>' && markupComplete(markup.toString()))
				{
					String m = markup.toString();
					// Cleared before the event fires, so the parser is back in text mode even if a
					// handler throws.
					markup = null;
					endMarkup(m);
				}
				else
					markup.append(ch);
			}
			else if (entity != null)
			{
				if (ch == ';')
				{
					StringBuffer out = new StringBuffer();
					// The resolved text joins the text run; a '<' before the ';' is taken into the
					// entity name, not as markup.
					resolveEntity(entity.toString(), out);
					text.append(out);
					entity = null;
				}
				else
					entity.append(ch);
			}
			else if (ch == '<')
			{
				// Runs of only white space are dropped, but a reported run keeps its surrounding
				// white space.
				if (text.toString().trim().length() > 0)
					characters(text.toString());
				text.setLength(0);
				markup = new StringBuffer();
			}
			else if (ch == '&')
				entity = new StringBuffer();
			else
				text.append(ch);
		}
	}

	/**
	 * Forgets the document read so far.
	 */
	public void reset()
	{
		// Namespace scopes are cleared too, so a new document starts with no prefix bound.
		text.setLength(0);
		markup = null;
		entity = null;
		openNames.clear();
		openDeclared.clear();
		prefixes.clear();
		uris.clear();
		currentAttributes = new Vector();
	}

	/**
	 * Whether a '>' after markup m ends it: not inside a comment, CDATA section, processing
	 * instruction, bracketed declaration or quoted attribute value.
	 */
	private static boolean markupComplete(String m)
	{
		// At least "!----" is needed: "<!-->" does not end a comment, since its "--" overlaps the
		// opening "!--".
		if (m.startsWith("!--"))
			return m.length() >= 5 && m.endsWith("--");
		if (m.startsWith("![CDATA["))
			return m.endsWith("]]");
		// Length over 1 keeps "<?>" from ending a processing instruction at once.
		if (m.startsWith("?"))
			return m.length() > 1 && m.endsWith("?");
		boolean declaration = m.startsWith("!");
		int brackets = 0;
		char quote = 0;
		for (int i = 0; i < m.length(); i++)
		{
			char ch = m.charAt(i);
			// Declarations count only brackets, so an internal subset in "[...]" may contain '>';
			// quotes are not tracked there.
			if (declaration)
				brackets += ch == '[' ? 1 : ch == ']' ? -1 : 0;
			else if (quote == 0 && (ch == '"' || ch == '\''))
				quote = ch;
			else if (ch == quote)
				quote = 0;
		}
		// Markup a href="x>y" holds an open quote at its first '>', so that '>' is kept.
		return brackets == 0 && quote == 0;
	}

	private void endMarkup(String m)
	{
		// Strips "![CDATA[" (8 characters) and the closing "]]"; end tags are trimmed, so "</a >"
		// closes a; comments, declarations and processing instructions fire nothing.
		if (m.startsWith("![CDATA["))
			unparsedSection("CDATA", m.substring(8, m.length() - 2));
		else if (m.startsWith("/"))
			endTag(m.substring(1).trim());
		else if (!m.startsWith("!") && !m.startsWith("?"))
			startTag(m);
	}

	private void startTag(String m)
	{
		// A trailing '/' marks an empty element; "<br/>" opens and closes br in one step.
		boolean empty = m.endsWith("/");
		if (empty)
			m = m.substring(0, m.length() - 1);
		int i = 0;
		// The name runs to the first white space; the rest is attributes.
		while (i < m.length() && !Character.isWhitespace(m.charAt(i)))
			i++;
		String qname = m.substring(0, i);
		Vector names = new Vector();
		Vector values = new Vector();
		while (m.substring(i).trim().length() > 0)
		{
			// Without '=', eq is -1, so open is 0, quote is 0, close is -1 and the error below is
			// reported.
			int eq = m.indexOf('=', i);
			int open = eq + 1;
			while (open > 0 && open < m.length() && Character.isWhitespace(m.charAt(open)))
				open++;
			char quote = open > 0 && open < m.length() ? m.charAt(open) : 0;
			int close = quote == '"' || quote == '\'' ? m.indexOf(quote, open + 1) : -1;
			if (close < 0)
			{
				reportError(new XmlParseException("Malformed attribute in <" + m + ">"));
				return;
			}
			// Values keep entity references and white space as written.
			names.add(m.substring(i, eq).trim());
			values.add(m.substring(open + 1, close));
			i = close + 1;
		}

		int declared = 0;
		Vector attributes = new Vector();
		for (int k = 0; k < names.size(); k++)
		{
			String name = (String) names.get(k);
			String value = (String) values.get(k);
			int colon = name.indexOf(':');
			// Declarations are bound before the element's own name is resolved, so <p:a
			// xmlns:p="u"> finds u.
			if (name.equals("xmlns") || name.startsWith("xmlns:"))
			{
				String prefix = colon < 0 ? "" : name.substring(colon + 1);
				prefixes.add(prefix);
				uris.add(value);
				declared++;
				startPrefixMapping(prefix, value);
			}
			else
				attributes.add(new QualifiedAttribute(name.substring(colon + 1), value, colon < 0 ? "" : name.substring(0, colon), value));
		}
		// Replaced, not cleared, so a subclass still holding the previous vector keeps it intact.
		currentAttributes = attributes;
		startElement(uriOf(qname), qname.substring(qname.indexOf(':') + 1), qname, empty);
		// An empty element still gets endElement, with its declarations ended right after.
		if (empty)
			closeElement(qname, declared, true);
		else
		{
			openNames.add(qname);
			// The count lets the matching end tag remove exactly this element's bindings.
			openDeclared.add(declared);
		}
	}

	private void endTag(String qname)
	{
		// Only the innermost open element may close; on a mismatch that is reported, nothing is
		// popped and the bindings stay.
		if (openNames.isEmpty() || !openNames.lastElement().equals(qname))
		{
			reportError(new XmlParseException("Unexpected </" + qname + ">"));
			return;
		}
		openNames.remove(openNames.size() - 1);
		closeElement(qname, (Integer) openDeclared.remove(openDeclared.size() - 1), false);
	}

	private void closeElement(String qname, int declared, boolean empty)
	{
		endElement(uriOf(qname), qname.substring(qname.indexOf(':') + 1), qname, empty);
		// Bindings leave after endElement, innermost first, the reverse of their start order.
		for (int k = 0; k < declared; k++)
		{
			uris.remove(uris.size() - 1);
			endPrefixMapping((String) prefixes.remove(prefixes.size() - 1));
		}
	}

	/**
	 * The URI bound to the prefix of qname in the current scope, or "" when none is.
	 */
	private String uriOf(String qname)
	{
		int colon = qname.indexOf(':');
		// lastIndexOf finds the innermost binding, so inner declarations hide outer ones; an
		// unbound prefix gives "".
		int pos = prefixes.lastIndexOf(colon < 0 ? "" : qname.substring(0, colon));
		return pos < 0 ? "" : (String) uris.get(pos);
	}

	/**
	 * A start tag: namespace URI, local name, name as written, and whether it closes itself.
	 */
	public void startElement(String namespace, String localName, String name, boolean isEmptyElement)
	{
	}

	public void endElement(String namespace, String localName, String name, boolean isEmptyElement)
	{
	}

	/**
	 * Resolves the reference &name; into buffer; by default it is kept as written.
	 */
	public void resolveEntity(String name, StringBuffer buffer)
	{
		// By default "&amp;" stays "&amp;" in text; subclasses append the resolved characters
		// instead.
		buffer.append('&').append(name).append(';');
	}

	/**
	 * A namespace declaration, reported before the start tag that carries it.
	 */
	public void startPrefixMapping(String prefix, String uri)
	{
	}

	/**
	 * The end of a declaration's scope, reported after the end of its element.
	 */
	public void endPrefixMapping(String prefix)
	{
	}

	/**
	 * A run of text, with its entity references resolved.
	 */
	public void characters(String data)
	{
	}

	/**
	 * The content of a section the parser does not read, such as CDATA.
	 */
	public void unparsedSection(String name, String data)
	{
	}
}
