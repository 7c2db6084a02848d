/*
 * Connects a ProtocolEngine to an optional EngineListener. The constructor builds the engine with
 * this handler as its callback and sets its options. The send and query methods pass work to that
 * engine and rethrow its checked CoreException as CoreRuntimeException. Each engine event that
 * comes back through the overridden callbacks is passed on to the listener, or dropped when the
 * listener is null.
 */
package CyraDor;

/**
 * Engine callback that forwards all events to an optional listener.
 */
public class ForwardingHandler
    implements EngineCallback
{
    /**
     * Creates a new ForwardingHandler object.
     *
     */
    public ForwardingHandler()
    {
        // With no listener, the handler still drives the engine, but every event is discarded.
        this(null);
    }

    /**
     * Creates a new ForwardingHandler object.
     *
     * @param listener listener, may be null
     */
    public ForwardingHandler(EngineListener listener)
    {
        this(listener, null);
    }

    /**
     * Creates a new ForwardingHandler object.
     *
     * @param listener listener, may be null
     * @param owner owner passed to the engine; this handler if null
     */
    public ForwardingHandler(EngineListener listener, Object owner)
    {
        this.listener = listener;

        try
        {
            // The engine reports its events back through this handler; the owner given to it falls
            // back to this handler when none is supplied.
            engine = new ProtocolEngine(this, (owner == null) ? this : owner);

            // The configuring flag stays raised while the setters below run, and it is lowered
            // only after all of them succeed.
            engine.configuring = true;

            engine.setVerbose(false);
            engine.setPrefix("");
            engine.setMode(0);
            engine.setSuffix("");
            engine.setStrict(false);
            engine.setRetries(0);
            engine.setTimeout(60);
        }
        catch (CoreException ex)
        {
            // Setup failures reach the caller unchecked, as in the other calls.
            throw new CoreRuntimeException(ex);
        }

        // This runs only when setup did not throw, since the catch above rethrows.
        engine.configuring = false;
    }

    /**
     * A single command string is wrapped in an EngineCommand and executed; engine failures reach
     * the caller unchecked.
     */
    public void sendCommand(String cmd)
    {
        try
        {
            engine.execute(new EngineCommand(cmd));
        }
        catch (CoreException ex)
        {
            throw new CoreRuntimeException(ex);
        }
    }

    /**
     * The opcode and three values are packed into one EngineCommand; an engine failure surfaces as
     * CoreRuntimeException.
     */
    public void sendEntry(int opcode, String v1, String v2, String v3)
    {
        try
        {
            engine.execute(new EngineCommand(opcode, v1, v2, v3));
        }
        catch (CoreException ex)
        {
            throw new CoreRuntimeException(ex);
        }
    }

    /**
     * Returns the engine's answer to the command, with failures wrapped in the same way as
     * sendCommand.
     */
    public String query(String cmd)
    {
        try
        {
            return engine.query(cmd);
        }
        catch (CoreException ex)
        {
            throw new CoreRuntimeException(ex);
        }
    }

    /**
     * Each callback below repeats the same null check, so a handler built without a listener
     * ignores all events.
     */
    @Override
    public void onProgress(int step)
    {
        if (listener != null)
        {
            listener.onProgress(step);
        }
    }

    @Override
    public void onError(int errcode, String message)
    {
        if (listener != null)
        {
            listener.onError(errcode, message);
        }
    }

    @Override
    public void onFlags(int opcode, int v1, boolean[] v2)
    {
        if (listener != null)
        {
            listener.onFlags(opcode, v1, v2);
        }
    }

    @Override
    public void onProperty(String s1, String s2)
    {
        if (listener != null)
        {
            listener.onProperty(s1, s2);
        }
    }

    @Override
    public void onMessage(int opcode, String s1, String s2)
    {
        if (listener != null)
        {
            listener.onMessage(opcode, s1, s2);
        }
    }

    @Override
    public void onTransfer(int opcode, long count, long blockSize, int depth)
    {
        if (listener != null)
        {
            listener.onTransfer(opcode, count, blockSize, depth);
        }
    }

    @Override
    public void onData(byte[] data, String s3, String s1, String s2,
        boolean[] v3)
    {
        if (listener != null)
        {
            listener.onData(data, s3, s1, s2, v3);
        }
    }

    @Override
    public void onStatus(String message)
    {
        if (listener != null)
        {
            listener.onStatus(message);
        }
    }

    @Override
    public void onStateChange(int state)
    {
        if (listener != null)
        {
            listener.onStateChange(state);
        }
    }

    @Override
    public void onBlock(int command, long depth, int size, byte[] data)
    {
        if (listener != null)
        {
            listener.onBlock(command, depth, size, data);
        }
    }

    /**
     * This field is set once in the constructor and may be null.
     */
    private EngineListener listener = null;

    /**
     * This field is assigned only in the constructor and is shared by all send and query calls.
     */
    private ProtocolEngine engine = null;
}
