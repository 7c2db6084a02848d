package CyraDor;

/**
 * Opaque type handed through the listener and handler interfaces.
 */
public interface ModelNode
{
}
