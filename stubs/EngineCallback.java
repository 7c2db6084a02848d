package CyraDor;

/**
 * Stand-in for the events the embedded protocol engine ({@link ProtocolEngine}) fires at its owner.
 */
public interface EngineCallback
{
	void onProgress(int step);

	void onError(int errcode, String message);

	void onFlags(int opcode, int v1, boolean[] v2);

	void onProperty(String s1, String s2);

	void onMessage(int opcode, String s1, String s2);

	void onTransfer(int opcode, long count, long blockSize, int depth);

	void onData(byte[] data, String s3, String s1, String s2, boolean[] v3);

	void onStatus(String message);

	void onStateChange(int state);

	void onBlock(int command, long depth, int size, byte[] data);
}
