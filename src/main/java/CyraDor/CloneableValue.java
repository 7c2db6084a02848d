package CyraDor;

/**
 * Base of QualifiedAttribute: a value that can be cloned.
 */
public class CloneableValue implements Cloneable
{
}
