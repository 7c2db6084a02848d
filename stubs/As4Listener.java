package CyraDor;

/**
 * Stand-in for the AS4 component's listener interface, to which As4ConfigWrapper passes the
 * component's events; it has the same events as {@link As4EventSink}.
 */
public interface As4Listener extends As4EventSink
{
}
