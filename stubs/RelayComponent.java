package CyraDor;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import javax.crypto.Cipher;

/**
 * Stand-in for the embedded event relay component. It keeps its settings and encrypts text for
 * the configured RSA public key; it connects to no server.
 */
public class RelayComponent
{
	/** While true, no event reaches the sink. */
	public boolean eventsSuppressed;

	private final RelayEventSink sink;

	private boolean debugMode;

	private int timeout;

	private String serverUrl;

	private PublicKey publicKey;

	/**
	 * @param sink receives the events
	 * @param owner the object the real component names as the source of its events; not used here
	 */
	public RelayComponent(RelayEventSink sink, Object owner)
	{
		this.sink = sink;
	}

	public void setDebugMode(boolean value)
	{
		debugMode = value;
	}

	public void setTimeout(int value)
	{
		timeout = value;
	}

	public void setServerUrl(String value)
	{
		serverUrl = value;
	}

	/** Takes a Base64 X.509 (SubjectPublicKeyInfo) RSA public key; an empty value drops the key. */
	public void setPublicKey(String value) throws ComponentException
	{
		publicKey = null;
		if (value.isEmpty())
			return;
		try
		{
			publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(value)));
		}
		catch (IllegalArgumentException | GeneralSecurityException e)
		{
			throw error(1, "Invalid public key: " + e.getMessage());
		}
	}

	/** Returns Base64 of RSA/ECB/OAEPWithSHA-256AndMGF1Padding over the UTF-8 text. */
	public String encrypt(String text) throws ComponentException
	{
		if (publicKey == null)
			throw error(2, "No public key is set.");
		try
		{
			Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
			rsa.init(Cipher.ENCRYPT_MODE, publicKey);
			String result = Base64.getEncoder().encodeToString(rsa.doFinal(text.getBytes(StandardCharsets.UTF_8)));
			if (!eventsSuppressed)
				sink.onStatus("Encrypted " + text.length() + " characters.");
			return result;
		}
		catch (GeneralSecurityException e)
		{
			throw error(3, "Encryption failed: " + e.getMessage());
		}
	}

	/** Reports the error to the sink (unless suppressed) and returns it to be thrown. */
	private ComponentException error(int code, String message)
	{
		if (!eventsSuppressed)
			sink.onError(code, message);
		return new ComponentException(code, message);
	}
}
