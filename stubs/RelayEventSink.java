package CyraDor;

/**
 * Stand-in for the events the embedded relay component ({@link RelayComponent}) fires at its owner.
 */
public interface RelayEventSink
{
	void onEntryReceived(String str, String str1, int i, String str2);

	void onFieldReceived(String str, String str1, String str2);

	void onComplete();

	void onEntryUpdated(String str, String str1, int i, String str2);

	void onError(int i, String str);

	void onHeader(String str, String str1);

	void onRecordReceived(String str, String str1, String str2, String str3);

	void onFieldUpdated(String str, String str1, String str2);

	void onFieldRemoved(String str, String str1, String str2);

	void onStatus(String str);

	void onRecordUpdated(String str, String str1, String str2, String str3);

	void onTransfer(int i, String str, int i1, String str1, String str2, String str3, String str4, int i2);
}
