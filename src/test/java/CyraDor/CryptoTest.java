/*
 * Tests the cipher and key-exchange classes. BlockTeaCipher must round-trip only with the right
 * key. AesGcmTransform must match the JDK's AES/GCM in one call, in chunks, and with its tag kept
 * apart. TlsEcKeyExchange must agree on a secret for five TLS named curves and map curve ids.
 * Tampered ciphertext, unknown curve ids and bad peer keys must be rejected.
 */
package CyraDor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class CryptoTest
{
	/**
	 * Sixteen ASCII bytes make the 128-bit key used both for AES and for BlockTeaCipher's four-int
	 * key.
	 */
	private static final byte[] KEY = "0123456789abcdef".getBytes();
	private static final byte[] NONCE = "twelve-byte!".getBytes();
	private static final byte[] AAD = "header".getBytes();
	/**
	 * 41 bytes is not a multiple of 16, so GCM's last block is partial.
	 */
	private static final byte[] TEXT = "forty-one bytes of text to seal with GCM.".getBytes();

	@Test
	void blockTeaRoundTrips()
	{
		int[] key = new int[4];
		int[] other = new int[4];
		BlockTeaCipher.loadKey(KEY, key);
		BlockTeaCipher.loadKey("fedcba9876543210".getBytes(), other);
		// The cipher works in place on 12 bytes, three 32-bit words.
		byte[] data = Arrays.copyOf(TEXT, 12);
		BlockTeaCipher.encrypt(data, key);
		assertFalse(Arrays.equals(Arrays.copyOf(TEXT, 12), data));
		byte[] wrong = data.clone();
		// Decrypting with the other key must not restore the text.
		BlockTeaCipher.decrypt(wrong, other);
		assertFalse(Arrays.equals(Arrays.copyOf(TEXT, 12), wrong));
		BlockTeaCipher.decrypt(data, key);
		assertArrayEquals(Arrays.copyOf(TEXT, 12), data);
	}

	@Test
	void aesGcmMatchesJdk() throws Exception
	{
		Cipher jdk = Cipher.getInstance("AES/GCM/NoPadding");
		jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(128, NONCE));
		jdk.updateAAD(AAD);
		byte[] expected = jdk.doFinal(TEXT);

		AesGcmTransform enc = new AesGcmTransform(NONCE);
		enc.init(KEY, 12, AAD, true);
		// With the last flag set, encryptWithTag returns the ciphertext followed by the tag, like
		// the JDK's doFinal.
		assertArrayEquals(expected, enc.encryptWithTag(TEXT, 0, TEXT.length, true));
		// 5 then 15 bytes make the JDK give 16 bytes at once.
		enc.init(KEY, 12, AAD, true);
		ByteArrayOutputStream parts = new ByteArrayOutputStream();
		parts.write(enc.encryptWithTag(TEXT, 0, 5, false));
		parts.write(enc.encryptWithTag(TEXT, 5, 15, false));
		// The three pieces cover 5, 15 and 21 bytes, 41 in all.
		parts.write(enc.encryptWithTag(TEXT, 20, TEXT.length - 20, true));
		assertArrayEquals(expected, parts.toByteArray());

		AesGcmTransform dec = new AesGcmTransform(NONCE);
		dec.init(KEY, 12, AAD, false);
		assertArrayEquals(TEXT, dec.decryptWithTag(expected, 0, expected.length, true));

		// Without the tag: encryption keeps it apart, decryption is given it; an empty key keeps the key.
		enc.init(KEY, 12, AAD, true);
		byte[] sealed = enc.encrypt(TEXT, 0, TEXT.length, true);
		// encrypt returns only the ciphertext: the JDK output without its 16-byte tag.
		assertArrayEquals(Arrays.copyOf(expected, TEXT.length), sealed);
		dec.init(ByteArrays.EMPTY, 12, AAD, false);
		((TagAwareEngine) dec.engine).setTag(((TagAwareEngine) enc.engine).getTag());
		assertArrayEquals(TEXT, dec.decrypt(sealed, 0, sealed.length, true));
	}

	@Test
	void ecPartiesAgree() throws Exception
	{
		int[] tlsIds = { 23, 24, 25, 29, 30 };
		// Secret sizes follow the curves: 32 bytes for P-256 (23), 48 for P-384 (24), 66 for P-521
		// (25) because 521 bits round up, 32 for X25519 (29) and 56 for X448 (30).
		int[] secretLengths = { 32, 48, 66, 32, 56 };
		for (int i = 0; i < tlsIds.length; i++)
		{
			TlsEcKeyExchange a = party(tlsIds[i]);
			TlsEcKeyExchange b = party(tlsIds[i]);
			a.setPeerKeyData(b.getLocalKeyData());
			b.setPeerKeyData(a.getLocalKeyData());
			byte[] secret = a.computeSecret();
			assertEquals(secretLengths[i], secret.length);
			assertArrayEquals(secret, b.computeSecret());
			assertEquals(tlsIds[i], a.getTlsCurveId());
		}

		int[] tls = { 23, 24, 25, 29, 30, 29, 30 };
		// Internal ids 3 and 4 map to the same TLS ids as 5 and 6, so the reverse mapping gives 5
		// and 6 for those TLS ids.
		int[] internal = { 0, 1, 2, 5, 6, 5, 6 };
		for (int id = 0; id < 7; id++)
		{
			assertEquals(tls[id], TlsEcKeyExchange.toTlsCurveId(id));
			assertEquals(internal[id], TlsEcKeyExchange.toInternalCurveId(tls[id]));
		}
	}

	@Test
	void rejectsTamperingAndUnknownCurves() throws Exception
	{
		AesGcmTransform gcm = new AesGcmTransform(NONCE);
		gcm.init(KEY, 12, AAD, true);
		byte[] sealed = gcm.encryptWithTag(TEXT, 0, TEXT.length, true);
		// One flipped bit in the ciphertext (index 3) and one in the tag (the last byte) must each
		// fail authentication.
		for (int at : new int[] { 3, sealed.length - 1 })
		{
			byte[] changed = sealed.clone();
			changed[at] ^= 1;
			gcm.init(KEY, 12, AAD, false);
			assertThrows(AEADBadTagException.class, () -> gcm.decryptWithTag(changed, 0, changed.length, true));
		}

		// 7 is past the highest internal id, and 26 is not among the TLS ids mapped.
		assertThrows(TransportException.class, () -> TlsEcKeyExchange.toTlsCurveId(7));
		assertThrows(TransportException.class, () -> TlsEcKeyExchange.toInternalCurveId(26));
		TlsEcKeyExchange a = party(23);
		// A 33-byte point is rejected right away, while the off-curve point below is accepted here
		// and fails only when the secret is computed.
		assertThrows(TransportException.class, () -> a.setPeerKeyData(new byte[33]));
		byte[] offCurve = party(23).getLocalKeyData().clone();
		// Index 64 is the last byte of a 65-byte uncompressed P-256 point, so flipping it moves
		// the point off the curve.
		offCurve[64] ^= 1;
		a.setPeerKeyData(offCurve);
		assertThrows(TransportException.class, a::computeSecret);
	}

	private static TlsEcKeyExchange party(int tlsId) throws CryptoException
	{
		TlsEcKeyExchange party = new TlsEcKeyExchange();
		party.setTlsCurve(tlsId, true);
		party.generateKeys(0);
		return party;
	}
}
