package CyraDor;

public interface TextResolver
{
    /**
     * Resolves one text value from the three given inputs.
     */
    String resolve(final Connector p0, final PropertyBag p1, final TableEvent p2);
}
