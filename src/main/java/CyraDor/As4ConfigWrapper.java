package CyraDor;

/**
 * The as4Config wrapper
 *
 */
public class As4ConfigWrapper implements As4EventSink
{
    private As4Component client = null;
    private As4Listener listener = null;

    
    /**
     * Constructor with default callback
     */
    public As4ConfigWrapper()
    {
        this(null);
    }
    
    /**
     * Constructor with customized callback
     * @param listener - customized callback. It is fired when the component invokes a callback method.
     */
    public As4ConfigWrapper(As4Listener listener)
    {
        this(listener, null);
    }
    
    /**
     * Constructor with customized callback
     * @param listener - customized callback. It is fired when the component invokes a callback method.
     * @param owner - callback owner passed to the component. If null, this wrapper is used.
     */    
    public As4ConfigWrapper(As4Listener listener, Object owner)
    {
        this.listener = listener;

        try
        {
            // The component calls back into this wrapper unless another owner is given.
            client = new As4Component(this, (null == owner) ? this : owner);
            client.eventsSuppressed = true; // suppress events while the defaults are applied
            client.setDebugMode(false);
            client.setPartnerId("");
            client.setQueueId("");
            client.setReturnId("");
            // Defaults are AES128GCM encryption, SHA-256 digests and the standard ebMS AS4 service
            // and action identifiers.
            client.setEncryptionAlgorithm("AES128GCM");
            client.setEncryptionKeyId("");
            client.setEncryptionPublicKeyCertFile("");
            client.setSsoOboId("");
            client.setTimeout(0);
            client.setRetryCount(0);
            client.setFromPartyId("");
            client.setToPartyId("");
            client.setService("http://docs.oasis-open.org/ebxml-msg/as4/200902/service");
            client.setAction("http://docs.oasis-open.org/ebxml-msg/as4/200902/action");
            client.setAgreementRef("");
            client.setDigestAlgorithm("sha-256");
        }
        catch (ComponentException e)
        {
        }

        // Events are switched back on even when applying a default fails, because that exception
        // is swallowed; if the constructor itself failed, client is still null here and this line
        // throws.
        client.eventsSuppressed = false;
    }


    /**
     * Component failures come back as unchecked exceptions so callers need no checked handling.
     */
    public String encryptPayload(String payload)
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
    public void onError(int errorCode, String errorDesc)
    {
        // Every callback is dropped silently when no listener is set.
        if (this.listener != null)
            this.listener.onError(errorCode, errorDesc);
    }

    @Override
    public void onEncryptionKey(String encryptionKeyId, String encryptionPublicKeyCertFile)
    {
        if (this.listener != null)
            this.listener.onEncryptionKey(encryptionKeyId, encryptionPublicKeyCertFile);
    }

    @Override
    public void onSubmission(String queueId, String returnId, String partnerId, String ssoOboId)
    {
        if (this.listener != null)
            this.listener.onSubmission(queueId, returnId, partnerId, ssoOboId);
    }

    @Override
    public void onResponse(String queueId, String returnId, String partnerId, byte[] as4ResponseXml)
    {
        if (this.listener != null)
            this.listener.onResponse(queueId, returnId, partnerId, as4ResponseXml);
    }

    @Override
    public void onServiceSelect(String serviceTo, String[] actionTo, String partnerId, boolean[] sync)
    {
        if (this.listener != null)
            this.listener.onServiceSelect(serviceTo, actionTo, partnerId, sync);
    }
}
