/*
 * Turns a WebDAV multistatus body into listener calls by reacting to parser callbacks. It tracks a
 * state from 0 to 4 (nothing, multistatus, response, propstat, prop) and a depth counter for
 * skipped elements. When listener.collectResourceInfo is set, the standard properties of each
 * propstat with status 200 go out in one addResource call, and requested extra properties become
 * property rows. Otherwise each property's raw markup becomes a row, and the whole response text
 * goes to addResponse. Input is fed one character at a time so that capture buffers opened and
 * closed by callbacks record the markup around each element.
 */
package CyraDor;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Parses a multistatus WebDAV response and reports its resources and
 * properties to a listener.
 */
class DavMultiStatusHandler extends XmlParser {

    /**
     * Text targets for the current response; hrefBuffer is replaced when a response starts and
     * statusBuffer when a propstat starts, and currentText points at whichever one is collecting.
     */
    private StringBuffer hrefBuffer = new StringBuffer();
    private StringBuffer statusBuffer = new StringBuffer();
    private StringBuffer responseDescriptionBuffer = new StringBuffer();

    // WebDAV properties
    private StringBuffer displayNameBuffer = new StringBuffer();
    /**
     * Standard property values of the current propstat, used only in collect mode; endElement
     * swaps in the buffer read for each one and resets them all after every propstat.
     */
    private StringBuffer contentLanguageBuffer = new StringBuffer();
    private StringBuffer contentLengthBuffer = new StringBuffer();
    private StringBuffer contentTypeBuffer = new StringBuffer();
    private StringBuffer lastModifiedBuffer = new StringBuffer();
    /**
     * Set when a DAV:collection element closes directly inside a property, such as resourcetype;
     * cleared with the property buffers.
     */
    private boolean isCollection = false;

    private DavResponseListener listener;

    private int state = 0;
    /**
     * Counts open elements below the current state; outside state 4 any positive depth means the
     * element is skipped, and in state 4 depth 0 means the next element is a property.
     */
    private int depth;
    /**
     * Listener property count when the current propstat began, or -1 when none is open; rows from
     * this index on receive the propstat's status message.
     */
    private int propStartIndex = -1;

    /**
     * Buffer that characters and CDATA are appended to, or null to drop text; the element that
     * wants its text sets it, and every start and end tag clears it.
     */
    private StringBuffer currentText;
    /**
     * rawXml holds one property's markup in raw mode and xmlBuilder holds the whole current
     * response; input fills both one character at a time.
     */
    private StringBuffer rawXml;
    private TextBuilder xmlBuilder;

    /**
     * Parallel lists of the prefixes and URIs still in scope, written out as xmlns attributes when
     * markup is rebuilt; attributes keeps the last snapshot taken by serializeAttributes.
     */
    private Vector nsPrefixes = new Vector();
    private Vector nsUris = new Vector();
    private Vector attributes = new Vector();

    DavMultiStatusHandler(DavResponseListener listener, Object object) {
        super(null, object);
        this.listener = listener;
        setValidating(false);
        // Namespace awareness gives callbacks a namespace URI, which is joined to the local name
        // for tests such as DAV:href.
        setNamespaceAware(true);
    }

    // every input character is also recorded into the raw XML buffers
    // before it is handed to the parser
    @Override
    public void input(String s)
            throws XmlParseException {
        if (s == null || s.length() == 0) {
            return;
        }

        // Appending before feeding means a buffer created in a callback only gets input after the
        // point where the parser fired, which is why startElement writes the start tag into a new
        // buffer itself.
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);

            if (rawXml != null) {
                rawXml.append(ch);
            }
            if (xmlBuilder != null) {
                xmlBuilder.appendChar(ch);
            }

            super.input(StringUtil.substring(s, i, i + 1));
        }
    }

    @Override
    public void reset() {
        // The state, depth and buffers of a parse that stopped partway are reset.
        super.reset();
        state = 0;
        depth = 0;
        currentText = null;
        rawXml = null;
        xmlBuilder = null;
    }

    /**
     * Returns prefix:name, or name alone when there is no prefix.
     */
    private static String qualify(String prefix, String name) {
        return prefix.isEmpty() ? name : prefix + ":" + name;
    }

    /**
     * Rebuilds the attribute text of the element being started: one xmlns declaration per in-scope
     * prefix, bare xmlns for the empty prefix, then the element's own attributes; it also
     * snapshots currentAttributes.
     */
    private String serializeAttributes() {
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < nsPrefixes.size(); i++) {
            try {
                buf.append(" xmlns").append(((String)nsPrefixes.elementAt(i)).isEmpty() ? "" : ":" + nsPrefixes.elementAt(i)).
                        append("=\"").append((String)nsUris.elementAt(i)).append("\"");
            } catch (Exception ignore) {}
        }

        for (int i = 0; i < currentAttributes.size(); i++) {
            QualifiedAttribute ele = (QualifiedAttribute)currentAttributes.elementAt(i);

            try {
                // Each attribute is written after a space.
                buf.append(' ').append(qualify(ele.getNamespace(), ele.getName())).append("=\"").append(ele.getValue()).append("\"");
            } catch (XmlParseException e) {
                reportError(e);
            }
        }

        // The clone outlives the parser's move to later elements; raw-mode endElement reads and
        // clears this copy.
        attributes = (Vector)currentAttributes.clone();
        return buf.toString();
    }

    @Override
    public void startElement(String namespace, String localName, String name, boolean isEmptyElement) {
        currentText = null;

        // keep moving down until we have a state that cares what data is in an element
        if (depth > 0 && state != 4 /* STATE_DAV_PROP */) {
            depth++;
            return;
        }

        // With namespace DAV: and local name href this gives DAV:href.
        String element = namespace + localName;

        switch (state) {
            case 0: /* STATE_DAV_NOTHING */
                // only care about multistatus at this level
                if (element.equals("DAV:multistatus")) {
                    state = 1; /* STATE_DAV_MULTISTATUS */
                } else {
                    depth++; // ignore this tag
                }
                break;

            case 1: /* STATE_DAV_MULTISTATUS */
                if (element.equals("DAV:response")) {
                    state = 2; /* STATE_DAV_RESPONSE */
                    // Any row the listener still holds is flushed before a new response begins.
                    listener.flushRow();

                    xmlBuilder = new TextBuilder();
                    hrefBuffer = new StringBuffer();

                    // The start tag was consumed before this builder existed, so it is written
                    // here; the rest of the response arrives through input.
                    xmlBuilder.append("<").append(name).
                            append(serializeAttributes()).append(">");
                } else {
                    depth++; // ignore this tag
                }
                break;

            case 2: /* STATE_DAV_RESPONSE */
                if (element.equals("DAV:href")) {
                    // The depth++ below still runs for href, so its end tag takes the early return
                    // in endElement and only clears currentText.
                    currentText = hrefBuffer;
                } else if (element.equals("DAV:propstat")) {
                    state = 3; /* STATE_DAV_PROPSTAT */
                    // No depth++ on this branch, so the propstat end tag reaches the state switch.
                    propStartIndex = listener.getPropertyCount();
                    statusBuffer = new StringBuffer();
                    break;
                }
                depth++;
                break;
            case 3: /* STATE_DAV_PROPSTAT */
                if (element.equals("DAV:status")) {
                    currentText = statusBuffer;
                } else if (element.equals("DAV:prop")) {
                    state = 4; /* STATE_DAV_PROP */
                    break;
                } else if (element.equals("DAV:responsedescription")) {
                    currentText = responseDescriptionBuffer;
                }
                depth++;
                break;
            case 4: /* STATE_DAV_PROP */
                // Only a direct child of prop is a property; deeper elements just raise depth, and
                // because currentText was cleared above they add no text in collect mode.
                if (depth == 0) {
                    if (listener.collectResourceInfo){
                        if (element.equals("DAV:displayname")) {
                            currentText = new StringBuffer();
                        } else if (element.equals("DAV:getcontentlanguage")) {
                            currentText = new StringBuffer();
                        } else if (element.equals("DAV:getcontentlength")) {
                            currentText = new StringBuffer();
                        } else if (element.equals("DAV:getcontenttype")) {
                            currentText = new StringBuffer();
                        } else if (element.equals("DAV:getlastmodified")) {
                            currentText = new StringBuffer();
                        } else if (listener.requestedProperties.indexOf(localName) >= 0) {
                            currentText = new StringBuffer();
                        }
                    } else {
                        // Raw mode captures every property: the start tag is written here, and
                        // later characters, end tag included, come from input.
                        rawXml = new StringBuffer();
                        rawXml.append("<").append(name).
                                append(serializeAttributes())
                                .append(isEmptyElement?"/>":">");
                    }
                }
                depth++;
                break;
        }
    }

    @Override
    public void endElement(String namespace, String localName, String name, boolean isEmptyElement) {
        // Closing a skipped or text-capturing element only unwinds depth.
        if (depth > 0 && state != 4 /* STATE_DAV_PROP */) {
            currentText = null;
            depth--;
            return;
        }

        switch (state) {
            case 1: // STATE_DAV_MULTISTATUS
                state = 0; // STATE_DAV_NOTHING
                break;
            case 2: // STATE_DAV_RESPONSE
                state = 1; // STATE_DAV_MULTISTATUS
                // In collect mode nothing is sent per response; results go out per propstat
                // instead.
                if (!listener.collectResourceInfo) {
                    listener.addResponse(hrefBuffer.toString(), xmlBuilder.toString());
                }
                hrefBuffer = null;
                xmlBuilder = null;
                break;
            case 3: // STATE_DAV_PROPSTAT
                state = 2; // STATE_DAV_RESPONSE
                if ( listener.collectResourceInfo){
                    // Only a successful propstat reports the resource; one of another status, such
                    // as 404 for missing properties, adds none.
                    if (getStatusCode(statusBuffer.toString()).equals("200"))
                        listener.addResource(hrefBuffer.toString(), displayNameBuffer.toString(),contentLanguageBuffer.toString(),
                                contentLengthBuffer.length() == 0? 0 : StringUtil.parseLong(contentLengthBuffer.toString()), contentTypeBuffer.toString(),
                                lastModifiedBuffer.toString(),   isCollection );

                } else {
                    try {
                        // For the status HTTP/1.1 404 Not Found with a description present, msg
                        // becomes Not Found: followed by the description.
                        String status = getStatusCode(statusBuffer.toString());
                        String msg = getStatusMessage(statusBuffer.toString());
                        // prepend response description to the message if we have one
                        // and that we are not an HTTP OK status
                        if (!status.equals("200") && responseDescriptionBuffer.length() > 0) {
                            msg = msg + ": " + responseDescriptionBuffer.toString();
                        }

                        // Applies the message to every row added since the propstat began; an
                        // empty status line leaves those rows unchanged.
                        if (propStartIndex > -1 && statusBuffer.length() > 0) {
                            for (int i = propStartIndex; i < listener.getPropertyCount(); i++) {
                                listener.propertyAt(i).setStatus(msg);
                            }
                        }
                    } catch (XmlParseException ex) {//ignore status parse errors
                    }
                }
                
                // reset the property buffers to empty ones for the next propstat
                displayNameBuffer = new StringBuffer();
                contentLanguageBuffer = new StringBuffer();
                contentLengthBuffer = new StringBuffer();
                contentTypeBuffer = new StringBuffer();
                lastModifiedBuffer = new StringBuffer();
                isCollection = false;

                // hand the row over to the listener when properties were requested
                if (listener.requestedProperties.size() > 0 && listener.collectResourceInfo) {
                    listener.flushRow();
                }
                propStartIndex = -1;
                statusBuffer = new StringBuffer();
                responseDescriptionBuffer = new StringBuffer();
                break;
            case 4: // STATE_DAV_PROP
                // move back to the parent state if we are at a depth of 0
                if (depth == 0) {
                    state = 3; // STATE_DAV_PROPSTAT
                    break;
                }

                depth--; // decrement our depth

                // if we are down at depth 0 now
                if (depth == 0) {
                    // Depth back at 0 means a property element just closed; currentText still
                    // holds its text if no child element started inside it.
                    String element = namespace + localName;

                    try {
                        if ( listener.collectResourceInfo){
                            if (element.equals("DAV:displayname")) {
                                displayNameBuffer = currentText;
                            } else if (element.equals("DAV:getcontentlanguage")) {
                                contentLanguageBuffer = currentText;
                            } else if (element.equals("DAV:getcontentlength")) {
                                contentLengthBuffer = currentText;
                            } else if (element.equals("DAV:getcontenttype")) {
                                contentTypeBuffer = currentText;
                            } else if (element.equals("DAV:getlastmodified")) {
                                lastModifiedBuffer = currentText;
                            } else if (listener.requestedProperties.indexOf(localName) >= 0) {
                                // The row count grows by one, and the new row at the old count is
                                // filled in.
                                int rowIndex = listener.getPropertyCount();
                                listener.setPropertyCount(rowIndex+1);
                                DavProperty iprop = listener.propertyAt(rowIndex);
                                iprop.setName(localName);
                                iprop.setNamespace(namespace);
                                iprop.setValue(currentText == null ? "" : currentText.toString());
                            }
                        } else {
                            int rowIndex = listener.getPropertyCount();
                            listener.setPropertyCount(rowIndex+1);
                            DavProperty iprop = listener.propertyAt(rowIndex);
                            // Built from the snapshot taken when the property started and joined
                            // by single spaces, as in a="1" d:b="2".
                            String attributes = "";
                            for (int i = 0; i < this.attributes.size(); i++) {
                                if (i>0) attributes+=" ";
                                QualifiedAttribute qa = (QualifiedAttribute)this.attributes.get(i);
                                attributes+=qualify(qa.getNamespace(), qa.getName()) + "=\"" + qa.getValue() + "\"";
                            }
                            this.attributes.clear();
                            // The namespace comes from the prefix of the qualified name, looked up
                            // in the listener's list; no colon means the empty prefix, and no
                            // match gives an empty namespace.
                            String prefix = name.indexOf(":")>=0?name.substring(0,name.indexOf(":")):"";
                            iprop.setAttributes(attributes);
                            iprop.setName(localName);
                            iprop.setNamespace(namespaceForPrefix(prefix));

                            String xml = rawXml.toString();
                            // The value lies between the first > and the last <: <d:x
                            // a="1">abc</d:x> gives abc, while <d:x/> has its last < at 0 and
                            // leaves the value unset.
                            int valueStart = xml.indexOf(">")+1;
                            int valueEnd = xml.lastIndexOf("<");
                            if (valueStart>0&&valueEnd>valueStart) {
                                iprop.setValue(xml.substring(valueStart,valueEnd));
                            }
                            rawXml = null;
                        }
                    } catch (XmlParseException ignored) {
                        //ignore
                    }
                } else if (depth == 1 && listener.collectResourceInfo) {
                    // a collection element directly inside the property marks the resource as a collection
                    if ((namespace + localName).equals("DAV:collection")) {
                        isCollection = true;
                    }
                }
                break;
        }
        // Text after an end tag belongs to no element.
        currentText = null;
    }

    @Override
    public void resolveEntity(String name, StringBuffer buffer) {
        // Named entities are the five XML ones; numeric references are decimal, or hex as "#x41".
        buffer.setLength(0);

        if (name.equals("lt")) {
            buffer.append("<");
        } else if (name.equals("gt")) {
            buffer.append(">");
        } else if (name.equals("amp")) {
            buffer.append("&");
        } else if (name.equals("apos")) {
            buffer.append("'");
        } else if (name.equals("quot")) {
            buffer.append("\"");
        } else if (name.startsWith("#")) {
            try {
                // A reference that fails to parse leaves the buffer empty, so the fallback below
                // returns it unchanged.
                buffer.append((char)(name.startsWith("#x") ? Integer.parseInt(name.substring(2), 16) : Integer.parseInt(name.substring(1))));
            } catch (Exception ignore) {
            }
        }

        // if we failed to resolve the entity, just return it
        if (buffer.length() == 0) {
            buffer.append("&" + name + ";");
        }
    }

    /**
     * Returns the URI of the first mapping with this prefix, or an empty string when there is
     * none.
     */
    private String namespaceForPrefix(String name) {
        String ns = "";
        for (int n = 0; n < listener.getNamespaces().size(); n++) {
            NamespaceMapping m = (NamespaceMapping)listener.getNamespaces().get(n);
            if (m.getPrefix().equals(name)) {
                ns = m.getUri();
                break;
            }
        }
        return ns;
    }

    /**
     *  Retrieve the status code from a line of data from a content section
     */
    protected String getStatusCode(String line) {
        // The second whitespace token is the code, 200 in HTTP/1.1 200 OK; a line with fewer than
        // two tokens, an empty one included, counts as 200.
        StringTokenizer tokenizer = new StringTokenizer(line);

        // skip the first token
        try {
            tokenizer.nextToken();
            return tokenizer.nextToken();
        } catch (NoSuchElementException ex) {
            return "200";
        }
    }

    /**
     *  Retrieve the status message string from a line of data from a content section
     */
    protected String getStatusMessage(String line) {
        StringTokenizer tokenizer = new StringTokenizer(line);

        // skip the first token
        try {
            tokenizer.nextToken();

            // now we come to the token before the mesage string
            String token = tokenizer.nextToken();

            // now the message should start
            int start = line.indexOf(token) + token.length() + 1;

            // reached the end
            if (start >= line.length()) {
                return "OK";
            }
            return line.substring(start);
        } catch (NoSuchElementException ex) {
        }

        return "OK";
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
        // The listener's list gains one mapping per new URI and keeps the first prefix seen for
        // it, while the in-scope lists below track the prefix and replace its URI when it is
        // declared again.
        Vector mappings = listener.getNamespaces();

        boolean found = false;
        for (int i = 0; i < mappings.size(); i++) {
            if (((NamespaceMapping)mappings.get(i)).getUri().equals(uri)) {
                found = true;
            }
        }

        if (!found) {
            listener.getNamespaces().add(new NamespaceMapping(uri, prefix));
        }

        int pos = nsPrefixes.indexOf(prefix);

        if (pos < 0) {
            nsPrefixes.addElement(prefix);
            nsUris.addElement(uri);
        } else {
            nsUris.setElementAt(uri, pos);
        }
    }

    @Override
    public void endPrefixMapping(String prefix) {
        // remove the namespace entry if it has one
        int pos = nsPrefixes.indexOf(prefix);

        if (pos > -1) {
            nsPrefixes.removeElementAt(pos);
            nsUris.removeElementAt(pos);
        }
    }

    @Override
    public void characters(String data) {
        // Text outside a collecting element is dropped.
        if (currentText != null) {
            currentText.append(data);
        }
    }

    @Override
    public void unparsedSection(String name, String data) {
    
        // Only CDATA sections count as text; other unparsed sections are ignored.
        if (currentText != null && name.equals("CDATA")) {
            currentText.append(data);
        }
    }
}
