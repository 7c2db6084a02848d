package CyraDor;

/**
 * Stand-in for the protocol engine's listener interface, to which ForwardingHandler passes the
 * engine's events; it has the same events as {@link EngineCallback}.
 */
public interface EngineListener extends EngineCallback
{
}
