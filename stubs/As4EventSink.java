package CyraDor;

/**
 * Stand-in for the events the embedded AS4 component ({@link As4Component}) fires at its owner.
 */
public interface As4EventSink
{
	void onError(int errorCode, String errorDesc);

	void onEncryptionKey(String encryptionKeyId, String encryptionPublicKeyCertFile);

	void onSubmission(String queueId, String returnId, String partnerId, String ssoOboId);

	void onResponse(String queueId, String returnId, String partnerId, byte[] as4ResponseXml);

	void onServiceSelect(String serviceTo, String[] actionTo, String partnerId, boolean[] sync);
}
