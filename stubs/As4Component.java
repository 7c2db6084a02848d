package CyraDor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Stand-in for the embedded AS4 messaging component. It keeps its settings by name and encrypts a
 * payload for the partner certificate; it sends nothing.
 */
public class As4Component
{
	/** While true, no event reaches the sink. */
	public boolean eventsSuppressed;

	/** The settings by name ("PartnerId", "DigestAlgorithm", ...). */
	final Map<String, String> settings = new HashMap<>();

	private final As4EventSink sink;

	private Certificate certificate;

	/**
	 * @param sink receives the events
	 * @param owner the object the real component names as the source of its events; not used here
	 */
	public As4Component(As4EventSink sink, Object owner)
	{
		this.sink = sink;
	}

	public void setDebugMode(boolean value)
	{
		settings.put("DebugMode", String.valueOf(value));
	}

	public void setPartnerId(String value)
	{
		settings.put("PartnerId", value);
	}

	public void setQueueId(String value)
	{
		settings.put("QueueId", value);
	}

	public void setReturnId(String value)
	{
		settings.put("ReturnId", value);
	}

	/** Content encryption of {@link #encrypt}: AES128GCM, AES192GCM or AES256GCM. */
	public void setEncryptionAlgorithm(String value)
	{
		settings.put("EncryptionAlgorithm", value);
	}

	public void setEncryptionKeyId(String value)
	{
		settings.put("EncryptionKeyId", value);
	}

	/** Reads the partner's X.509 certificate (DER or PEM) from the file; an empty name drops it. */
	public void setEncryptionPublicKeyCertFile(String file) throws ComponentException
	{
		certificate = null;
		if (!file.isEmpty())
		{
			try (FileInputStream in = new FileInputStream(file))
			{
				certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
			}
			catch (IOException | GeneralSecurityException e)
			{
				throw error(1, "Cannot read certificate " + file + ": " + e.getMessage());
			}
		}
		settings.put("EncryptionPublicKeyCertFile", file);
	}

	public void setSsoOboId(String value)
	{
		settings.put("SsoOboId", value);
	}

	public void setTimeout(int value)
	{
		settings.put("Timeout", String.valueOf(value));
	}

	public void setRetryCount(int value)
	{
		settings.put("RetryCount", String.valueOf(value));
	}

	public void setFromPartyId(String value)
	{
		settings.put("FromPartyId", value);
	}

	public void setToPartyId(String value)
	{
		settings.put("ToPartyId", value);
	}

	public void setService(String value)
	{
		settings.put("Service", value);
	}

	public void setAction(String value)
	{
		settings.put("Action", value);
	}

	public void setAgreementRef(String value)
	{
		settings.put("AgreementRef", value);
	}

	public void setDigestAlgorithm(String value)
	{
		settings.put("DigestAlgorithm", value);
	}

	/**
	 * Encrypts the UTF-8 payload with a fresh AES-GCM key of the configured size, wrapped with
	 * RSA/ECB/OAEPWithSHA-256AndMGF1Padding under the certificate's key. Returns
	 * Base64(wrapped key) "." Base64(iv) "." Base64(ciphertext and tag).
	 */
	public String encrypt(String payload) throws ComponentException
	{
		if (!eventsSuppressed)
			sink.onEncryptionKey(settings.get("EncryptionKeyId"), settings.get("EncryptionPublicKeyCertFile"));
		if (certificate == null)
			throw error(2, "No encryption certificate is set.");
		String algorithm = settings.get("EncryptionAlgorithm");
		if (!algorithm.matches("AES(128|192|256)GCM"))
			throw error(3, "Unsupported encryption algorithm: " + algorithm);
		try
		{
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(Integer.parseInt(algorithm.substring(3, 6)));
			SecretKey key = generator.generateKey();
			Cipher wrap = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
			wrap.init(Cipher.WRAP_MODE, certificate.getPublicKey());
			Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
			aes.init(Cipher.ENCRYPT_MODE, key);
			byte[] data = aes.doFinal(payload.getBytes(StandardCharsets.UTF_8));
			Base64.Encoder base64 = Base64.getEncoder();
			return base64.encodeToString(wrap.wrap(key)) + "." + base64.encodeToString(aes.getIV()) + "."
				+ base64.encodeToString(data);
		}
		catch (GeneralSecurityException e)
		{
			throw error(4, "Encryption failed: " + e.getMessage());
		}
	}

	/** Reports the error to the sink (unless suppressed) and returns it to be thrown. */
	ComponentException error(int code, String message)
	{
		if (!eventsSuppressed)
			sink.onError(code, message);
		return new ComponentException(code, message);
	}
}
