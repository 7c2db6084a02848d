/*
 * Holds a name/value attribute with an optional namespace prefix and separate content text. It can
 * be compared to a plain name string or to another attribute, and it prints as prefix:name
 * followed by the quoted content, not the value.
 */
package CyraDor;

public class QualifiedAttribute extends CloneableValue
{
    String name;
    String value;
    String namespace;
    String content;
    
    public QualifiedAttribute(final String name, final String value, final String namespace, final String content) {
        this.name = name;
        this.value = value;
        this.namespace = namespace;
        this.content = content;
    }
    
    public QualifiedAttribute() {
        this.name = "";
        this.value = "";
        this.namespace = "";
        this.content = "";
    }
    
    public String getName() {
        return this.name;
    }
    
    public String getValue() {
        return this.value;
    }
    
    public void setValue(final String value) {
        this.value = value;
    }
    
    public String getNamespace() {
        return this.namespace;
    }
    
    public String getContent() {
        return this.content;
    }
    
    /**
     * A colon after the first character makes the argument match namespace:name; otherwise only
     * the bare name is compared. For example, "x:id" matches namespace x with name id.
     */
    public boolean matchesName(final String otherName) {
        if (otherName.indexOf(":") > 0) {
            return otherName.equals(this.namespace + ":" + this.name);
        }
        return otherName.equals(this.name);
    }
    
    @Override
    public boolean equals(final Object o) {
        // A String argument is matched by name only. Two attributes are equal when their value and
        // name match, regardless of namespace and content.
        if (o instanceof String) {
            return this.matchesName((String)o);
        }
        if (o instanceof QualifiedAttribute) {
            final QualifiedAttribute other = (QualifiedAttribute)o;
            return this.value.equals(other.value) && this.name.equals(other.name);
        }
        return super.equals(o);
    }
    
    @Override
    public int hashCode() {
        // Built from name and value, as equals compares them.
        return java.util.Objects.hash(this.name, this.value);
    }
    
    @Override
    public String toString() {
        final StringBuffer buff = new StringBuffer();
        // An empty namespace prints no prefix. For example, namespace ns, name a and content x
        // give ns:a="x".
        if (this.namespace.length() > 0) {
            buff.append(this.namespace + ":");
        }
        // Uses single quotes when the content has a double quote, and double quotes otherwise.
        final char quote = (this.content.indexOf("\"") >= 0) ? '\'' : '"';
        buff.append(this.name + "=" + quote + this.content + quote);
        return buff.toString();
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
