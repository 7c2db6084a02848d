/*
 * Holds a resource name as prefix, local name and base URL, with qualifiedName kept as
 * prefix:localName, or as localName alone when the prefix is empty. setPrefix and setLocalName
 * keep it in step, but direct writes to the public fields do not.
 */
package CyraDor;

class ResourcePath {
    public String localName;
    public String prefix;
    public String baseUrl;
    public String qualifiedName;

    public ResourcePath() {
        localName = "";
        prefix = "";
        baseUrl = "";
        qualifiedName = "";
    }

    public ResourcePath(String localName) {
        this.localName = localName;
        this.prefix = "";
        this.baseUrl = "";
        this.qualifiedName = localName;
    }

    public ResourcePath(String prefix, String localName,
                        String baseUrl, String qualifiedName) {
        this.localName = localName;
        this.prefix = prefix;
        this.baseUrl = baseUrl;
        this.qualifiedName = qualifiedName;
    }

    /**
     * Copies the four field references.
     */
    public ResourcePath(ResourcePath path) {
        localName = path.localName;
        prefix = path.prefix;
        baseUrl = path.baseUrl;
        qualifiedName = path.qualifiedName;
    }

    /**
     *  Return the properly formatted URL for this ResourcePath.
     */
    public String toUrl() {
        String name = localName;

        // A slash is inserted only when the base is non-empty and lacks one: base a/b with name c
        // gives a/b/c, base a/b/ gives the same, and an empty base gives c.
        if (baseUrl.length() > 0 && !baseUrl.endsWith("/")) {
            name = "/" + name;
        }

        return baseUrl + name;
    }

    /**
     *  Set this resource's prefix.
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
        if (this.prefix.length() > 0) {
            qualifiedName = this.prefix + ":" + localName;
        } else {
            qualifiedName = localName;
        }
    }

    /**
     *  Set this resource's localName.
     */
    public void setLocalName(String localName) {
        this.localName = localName;

        // regenerate qualifiedName using prefix
        setPrefix(prefix);
    }

    /**
     *  Returns true if this path matches the given name based on any of qualifiedName,
     *  localName and toUrl().
     */
    public boolean matchesName(String name) {
        // All three tests ignore case; a null name makes the first two false and then throws
        // NullPointerException at name.equalsIgnoreCase.
        return qualifiedName.equalsIgnoreCase(name) || localName.equalsIgnoreCase(name) ||
                name.equalsIgnoreCase(toUrl());
    }
}
