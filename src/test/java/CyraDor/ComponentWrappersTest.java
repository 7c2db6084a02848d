/*
 * Checks that four wrapper classes apply defaults when built, pass calls to an inner component,
 * relay its events to a listener and turn its failures into unchecked exceptions. Each listener
 * comes from recorder, which logs every call into the shared events list, so each assertion
 * compares the exact event sequence. component reads a wrapper's private field by reflection, so a
 * test can configure the inner component or set its flag that stops events. The key pair is loaded
 * once per class from a PKCS12 resource, and the JDK's own ciphers use it to decrypt what the
 * wrappers encrypt.
 */
package CyraDor;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ComponentWrappersTest
{
	/**
	 * RSA-OAEP with SHA-256 is used both to unwrap the AES key from the AS4 payload and to decrypt
	 * the relay's text, so these decrypt only if the wrappers use the same padding parameters.
	 */
	static final String OAEP = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";

	static PrivateKey privateKey;

	static Certificate certificate;

	/**
	 * JUnit makes a new test instance per method by default, so each test starts with an empty
	 * log.
	 */
	final List<String> events = new ArrayList<>();

	@BeforeAll
	static void loadKeys() throws Exception
	{
		KeyStore store = KeyStore.getInstance("PKCS12");
		// The private key under alias "test" decrypts the wrappers' output, and its certificate is
		// the partner certificate they encrypt for.
		store.load(ComponentWrappersTest.class.getResourceAsStream("components-test.p12"), "changeit".toCharArray());
		privateKey = (PrivateKey)store.getKey("test", "changeit".toCharArray());
		certificate = store.getCertificate("test");
	}

	/** A listener of the given interface that logs each call as name[arguments]. */
	<T> T recorder(Class<T> type)
	{
		// The handler returns null for every call, so it suits listener methods that return void.
		// Each call is logged by name and arguments, so onEncryptionKey("", path) is logged as
		// "onEncryptionKey[, path]".
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
			(proxy, method, args) ->
			{
				events.add(method.getName() + Arrays.deepToString(args));
				return null;
			}));
	}

	/** The component a wrapper keeps in its private field, to set what the wrapper does not. */
	static <T> T component(Object wrapper, String field) throws Exception
	{
		// getDeclaredField searches only the wrapper's own class, so the field must be declared
		// there; the unchecked cast fails only where the caller assigns the result.
		Field f = wrapper.getClass().getDeclaredField(field);
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		T value = (T)f.get(wrapper);
		return value;
	}

	@Test
	void as4ConfigWrapperEncryptsForCertificateWithItsDefaults(@TempDir Path dir) throws Exception
	{
		As4ConfigWrapper wrapper = new As4ConfigWrapper(recorder(As4Listener.class));
		Path certFile = Files.write(dir.resolve("partner.cer"), certificate.getEncoded());
		As4Component client = component(wrapper, "client");
		client.setEncryptionPublicKeyCertFile(certFile.toString());
		// The result is expected as three dot-separated Base64 parts: the RSA-wrapped AES key, the
		// GCM IV and the ciphertext with its tag.
		String[] parts = wrapper.encryptPayload("<Envelope>héllo</Envelope>").split("\\.");
		assertEquals(List.of("onEncryptionKey[, " + certFile + "]"), events);

		Cipher unwrap = Cipher.getInstance(OAEP);
		unwrap.init(Cipher.UNWRAP_MODE, privateKey);
		Key key = unwrap.unwrap(Base64.getDecoder().decode(parts[0]), "AES", Cipher.SECRET_KEY);
		// 16 bytes is a 128-bit key.
		assertEquals(16, key.getEncoded().length); // the wrapper's default AES128GCM
		Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
		aes.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, Base64.getDecoder().decode(parts[1])));
		// The é checks that the payload is encoded as UTF-8 before encryption.
		assertEquals("<Envelope>héllo</Envelope>", new String(aes.doFinal(Base64.getDecoder().decode(parts[2])), StandardCharsets.UTF_8));

		client.eventsSuppressed = true;
		// With eventsSuppressed set, encryption still runs, but no second onEncryptionKey reaches
		// the listener, so the log keeps one entry.
		wrapper.encryptPayload("x");
		assertEquals(1, events.size());
	}

	@Test
	void as4MessageClientAppliesDefaultsTakesOptionsAndRemapsEvents() throws Exception
	{
		AS4MessageClient client = new AS4MessageClient(recorder(xke.class));
		assertEquals("sha-256", client.getSetting("DigestAlgorithm"));
		assertEquals("AES128GCM", client.getSetting("EncryptionAlgorithm"));
		assertEquals("http://docs.oasis-open.org/ebxml-msg/as4/200902/action", client.getSetting("Action"));
		assertEquals("60", client.getSetting("i"));
		// The defaults checked above are applied without firing any listener call.
		assertEquals(List.of(), events); // nothing fired while the defaults were applied

		client.addOption("<Property name=\"x\"/>");
		client.addOptionWithArgs(2, "sign", "keys.p12", "secret");
		client.b("params", "result");
		client.a("param", "result");
		// In the expected log both option calls appear under a, with addOptionWithArgs joining its
		// int and strings by spaces; the call to b is logged as a, and the call to a as b.
		assertEquals(List.of("a[<Property name=\"x\"/>]", "a[2 sign keys.p12]", "a[params, result]", "b[param, result]"), events);
		// Options are kept in the order they were added, joined by newlines.
		assertEquals("<Property name=\"x\"/>\n2 sign keys.p12", client.getSetting("Options"));

		ok component = component(client, "client");
		// With bQ set, the option is still stored, but the log stays at four entries.
		component.bQ = true;
		client.addOption("<Other/>");
		assertEquals(4, events.size());
		assertTrue(client.getSetting("Options").endsWith("<Other/>"));
	}

	@Test
	void eventRelayEncryptsForPublicKey() throws Exception
	{
		EventRelay relay = new EventRelay(recorder(RelayListener.class));
		RelayComponent client = component(relay, "client");
		// setPublicKey takes the Base64 X.509 encoding of the public key, not the certificate.
		client.setPublicKey(Base64.getEncoder().encodeToString(certificate.getPublicKey().getEncoded()));
		String encrypted = relay.encryptText("event body");
		// "event body" is 10 characters, hence the count in the status text.
		assertEquals(List.of("onStatus[Encrypted 10 characters.]"), events);

		Cipher rsa = Cipher.getInstance(OAEP);
		rsa.init(Cipher.DECRYPT_MODE, privateKey);
		// The relay's output is a single RSA-OAEP block, which decrypts without any symmetric
		// layer.
		assertEquals("event body", new String(rsa.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8));

		client.eventsSuppressed = true;
		relay.encryptText("x");
		assertEquals(1, events.size());
	}

	@Test
	void forwardingHandlerAppliesDefaultsAndPassesCommands() throws Exception
	{
		ForwardingHandler handler = new ForwardingHandler(recorder(EngineListener.class));
		assertEquals("60", handler.query("Timeout"));
		assertEquals("0", handler.query("Mode"));
		handler.sendCommand("PING");
		handler.sendEntry(7, "a", "b", "c");
		// sendEntry joins the int and the strings with spaces, and each command is reported
		// through onStatus.
		assertEquals(List.of("onStatus[PING]", "onStatus[7 a b c]"), events);

		ProtocolEngine engine = component(handler, "engine");
		// While configuring is set, QUIT is stored, as the Commands setting shows, but no event is
		// logged.
		engine.configuring = true;
		handler.sendCommand("QUIT");
		assertEquals(2, events.size());
		assertEquals("PING\n7 a b c\nQUIT", handler.query("Commands"));
	}

	@Test
	void componentFailuresComeOutUncheckedAndNullListenersDropEvents() throws Exception
	{
		AS4MessageClient client = new AS4MessageClient(recorder(xke.class));
		UncheckedComponentException e = assertThrows(UncheckedComponentException.class, () -> client.getSetting("Nope"));
		// The unchecked exception carries the component's checked exception as its cause, with
		// code 11 for an unknown setting.
		assertEquals(11, ((ComponentException)e.getCause()).getCode());
		assertThrows(UncheckedComponentException.class, () -> client.addOption(""));
		// Each failure reaches the listener as a code and message before the exception is thrown.
		assertEquals(List.of("c[11, Unknown setting: Nope]", "c[10, Empty option.]"), events);

		events.clear();
		ForwardingHandler handler = new ForwardingHandler(recorder(EngineListener.class));
		CoreRuntimeException c = assertThrows(CoreRuntimeException.class, () -> handler.query("Nope"));
		assertEquals(21, ((CoreException)c.getCause()).getCode());
		assertThrows(CoreRuntimeException.class, () -> handler.sendCommand(""));
		assertEquals(List.of("onError[21, Unknown setting: Nope]", "onError[20, Empty command.]"), events);

		events.clear();
		As4ConfigWrapper as4 = new As4ConfigWrapper(recorder(As4Listener.class));
		e = assertThrows(UncheckedComponentException.class, () -> as4.encryptPayload("x"));
		assertEquals("No encryption certificate is set.", e.getMessage());
		EventRelay relay = new EventRelay(recorder(RelayListener.class));
		e = assertThrows(UncheckedComponentException.class, () -> relay.encryptText("x"));
		assertEquals("No public key is set.", e.getMessage());
		// As4ConfigWrapper reports onEncryptionKey with empty strings before failing, and both
		// encrypting wrappers use code 2.
		assertEquals(List.of("onEncryptionKey[, ]", "onError[2, No encryption certificate is set.]", "onError[2, No public key is set.]"), events);

		// The no-argument constructors leave no listener: events are dropped without an error,
		// while failures still throw.
		new AS4MessageClient().addOption("<x/>");
		new ForwardingHandler().sendCommand("PING");
		assertThrows(UncheckedComponentException.class, () -> new As4ConfigWrapper().encryptPayload("x"));
		assertThrows(UncheckedComponentException.class, () -> new EventRelay().encryptText("x"));
	}
}
