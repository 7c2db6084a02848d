package CyraDor;

public interface TextResolver
{
    /**
     * Resolves one text value from the three given inputs.
     */
    String resolve(final iwb p0, final etb p1, final iub p2);
}
