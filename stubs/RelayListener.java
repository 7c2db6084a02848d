package CyraDor;

/**
 * Stand-in for the relay component's listener interface, to which EventRelay passes the
 * component's events; it has the same events as {@link RelayEventSink}.
 */
public interface RelayListener extends RelayEventSink
{
}
