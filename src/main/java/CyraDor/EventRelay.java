/*
 * Wraps a RelayComponent and forwards each event it raises to an optional RelayListener. The
 * constructors chain to the two-argument form, which creates the component with this object as its
 * event sink and applies default settings while events are suppressed. encryptText delegates to
 * the component, and every on-method is a pass-through that drops the event when no listener is
 * set.
 */
package CyraDor;

/**
 * The Event relay component.
 *
 */
public class EventRelay implements RelayEventSink
{
    /**
     * Created in the constructor and used by encryptText for every call.
     */
    private RelayComponent client = null;
    /**
     * May be null; each callback checks before forwarding.
     */
    private RelayListener listener = null;

    
    /**
     * Constructor with default callback
     */
    public EventRelay()
    {
        this(null);
    }
    
    /**
     * Constructor with customized callback
     * @param listener - customized callback. It is fired when the component invokes a callback method.
     */
    public EventRelay(RelayListener listener)
    {
        this(listener, null);
    }
    
    /**
     * Constructor with customized callback
     * @param listener - customized callback. It is fired when the component invokes a callback method.
     * @param owner - callback owner passed to the component. If null, this relay is used.
     */
    public EventRelay(RelayListener listener, Object owner)
    {
        this.listener = listener;

        try
        {
            // The component reports events back to this relay; owner is passed separately and
            // falls back to this relay when null.
            client = new RelayComponent(this, (null == owner) ? this : owner);
            client.eventsSuppressed = true; // suppress events while the defaults are applied
            client.setDebugMode(false);
            // Defaults: debug off, zero timeout, empty server URL and public key.
            client.setTimeout(0);
            client.setServerUrl("");
            client.setPublicKey("");
        }
        catch (ComponentException e)
        {
        }

        // Cleared after the defaults are applied, so events raised later are no longer suppressed.
        client.eventsSuppressed = false;
    }

    
    
    /**
     * Returns the component's encrypted form of payload; a ComponentException is wrapped in
     * UncheckedComponentException, so callers need no throws clause.
     */
    public String encryptText(String payload)
    {
        try
        {
            return client.encrypt(payload);
        }
        catch (ComponentException e)
        {
            throw new UncheckedComponentException(e);
        }
    }

    
    @Override
    public void onEntryReceived(String str, String str1, int i, String str2)
    {
        // The same null check guards every callback below; without a listener the event is ignored
        // and nothing is thrown.
        if (this.listener != null)
        {
            this.listener.onEntryReceived(str, str1, i, str2);
        }
    }

    @Override
    public void onFieldReceived(String str, String str1, String str2)
    {
        if (this.listener != null)
        {
            this.listener.onFieldReceived(str, str1, str2);
        }
    }

    @Override
    public void onComplete()
    {
        // Carries no data; forwarded like the others.
        if (this.listener != null)
        {
            this.listener.onComplete();
        }
    }

    @Override
    public void onEntryUpdated(String str, String str1, int i, String str2)
    {
        if (this.listener != null)
        {
            this.listener.onEntryUpdated(str, str1, i, str2);
        }
    }

    @Override
    public void onError(int i, String str)
    {
        if (this.listener != null)
        {
            this.listener.onError(i, str);
        }
    }

    @Override
    public void onHeader(String str, String str1)
    {
        if (this.listener != null)
        {
            this.listener.onHeader(str, str1);
        }
    }

    @Override
    public void onRecordReceived(String str, String str1, String str2, String str3)
    {
        if (this.listener != null)
        {
            this.listener.onRecordReceived(str, str1, str2, str3);
        }
    }

    @Override
    public void onFieldUpdated(String str, String str1, String str2)
    {
        if (this.listener != null)
        {
            this.listener.onFieldUpdated(str, str1, str2);
        }
    }

    @Override
    public void onFieldRemoved(String str, String str1, String str2)
    {
        if (this.listener != null)
        {
            this.listener.onFieldRemoved(str, str1, str2);
        }
    }

    @Override
    public void onStatus(String str)
    {
        if (this.listener != null)
        {
            this.listener.onStatus(str);
        }
    }

    @Override
    public void onRecordUpdated(String str, String str1, String str2, String str3)
    {
        if (this.listener != null)
        {
            this.listener.onRecordUpdated(str, str1, str2, str3);
        }
    }

    @Override
    public void onTransfer(int i, String str, int i1, String str1, String str2, String str3, String str4, int i2)
    {
        // All eight values reach the listener unchanged and in the same order.
        if (this.listener != null)
        {
            this.listener.onTransfer(i, str, i1, str1, str2, str3, str4, i2);
        }
    }
}
