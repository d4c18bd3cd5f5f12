package com.talrovo.platform.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.belsavik.encryptme.EncryptME;
import com.belsavik.encryptme.EncryptMEFactory;
import com.talrovo.android.platform.system.EntropyGatherer;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.junit.Test;

/**
 * The broker's exchange: an RSA+AES request opened with the private key as the back end does, and
 * an AES reply under the request's key read back.
 */
public class EncryptionManagerTest {

    private static final KeyPair BRAND_KEYS = keyPair();
    private static final KeyPair OTHER_KEYS = keyPair();

    private final EncryptionManager encryptionManager =
            new EncryptionManager(BRAND_KEYS.getPublic().getEncoded(), new EntropyGatherer());

    private static KeyPair keyPair() {
        try {
            final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // A 1024-bit modulus gives the 128-byte RSA block that openRequest decrypts.
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (final Exception e) {
            throw new AssertionError(e);
        }
    }

    /** As the back end opens a request: RSA over the first 128 bytes, then AES under the key at 1..32. */
    static byte[] openRequest(final byte[] request, final PrivateKey privateKey, final EncryptME server) throws Exception {
        // NoPadding: the 128-byte block is decrypted raw, so the marker and key layout stay as the
        // client wrote them.
        final Cipher rsa = Cipher.getInstance("RSA/ECB/NoPadding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        final byte[] opened = request.clone();
        rsa.doFinal(request, 0, 128, opened, 0);
        server.aesInit(Arrays.copyOfRange(opened, 1, 33), null);
        // Decrypts in place from byte 33, over whole 16-byte blocks only; for 129 bytes that is
        // (129 - 33) / 16 = 6 blocks.
        server.aesCFBWithCMAC(false, opened, 33, (opened.length - 33) / 16);
        // A 4-byte big-endian body length sits at 33..36, and the body starts at 37.
        final int length = new java.math.BigInteger(Arrays.copyOfRange(opened, 33, 37)).intValue();
        return Arrays.copyOfRange(opened, 37, 37 + length);
    }

    /** The back end's reply: length, body and CMAC, zero-padded to whole AES blocks. */
    static byte[] reply(final byte[] body, final EncryptME server) {
        // The 4 length bytes and the body, plus 8 more bytes, are rounded up to whole blocks. For
        // an 11-byte body: (11 + 12 + 15) / 16 * 16 = 32.
        final byte[] reply = new byte[(body.length + 12 + 15) / 16 * 16];
        // Big-endian, the same order openRequest reads.
        reply[0] = (byte) (body.length >> 24);
        reply[1] = (byte) (body.length >> 16);
        reply[2] = (byte) (body.length >> 8);
        reply[3] = (byte) body.length;
        System.arraycopy(body, 0, reply, 4, body.length);
        server.aesCFBWithCMAC(true, reply, 0, reply.length / 16);
        return reply;
    }

    @Test
    public void requestOpensWithTheBrandKeyAndTheReplyReadsBackWithTheRequestKey() throws Exception {
        // Each é is two UTF-8 bytes, so the body is 32 bytes but 30 characters; the check compares
        // bytes.
        final byte[] body = "{\"deviceId\":\"d-1\",\"note\":\"éé\"}".getBytes(StandardCharsets.UTF_8);
        final EncryptME client = EncryptMEFactory.getEncryptME(false);
        final byte[] request = encryptionManager.rsaAndAesEncrypt(body, client);
        // Short bodies fill one RSA block after the marker byte; longer ones whole AES blocks.
        assertEquals(129, request.length);
        assertEquals(161,
                encryptionManager.rsaAndAesEncrypt(new byte[100], EncryptMEFactory.getEncryptME(false)).length);

        final EncryptME server = EncryptMEFactory.getEncryptME(false);
        // openRequest keys this server session with the request's key, and reply below reuses that
        // same session.
        assertArrayEquals(body, openRequest(request, BRAND_KEYS.getPrivate(), server));

        final byte[] answer = "{\"ok\":true}".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(answer, encryptionManager.aesDecrypt(reply(answer, server), client));
    }

    @Test
    public void wrongKeysAndShortDataAreRefused() throws Exception {
        final EncryptME client = EncryptMEFactory.getEncryptME(false);
        final byte[] request = encryptionManager.rsaAndAesEncrypt(new byte[]{1, 2, 3}, client);
        // Another key gives a block larger than its modulus or a key whose CMAC does not match.
        assertThrows(Exception.class,
                () -> openRequest(request, OTHER_KEYS.getPrivate(), EncryptMEFactory.getEncryptME(false)));

        final EncryptME otherSession = EncryptMEFactory.getEncryptME(false);
        // A session under a fresh random key, so the reply's length field decrypts to the wrong
        // value.
        otherSession.aesInit(encryptionManager.generateRandomAESKey(), null);
        final Exception wrongKey = assertThrows(Exception.class,
                () -> encryptionManager.aesDecrypt(reply(new byte[]{'{', '}'}, otherSession), client));
        assertTrue(wrongKey.getMessage().startsWith("Incorrectly decrypted msgLength"));
        // Two bytes are less than one AES block.
        assertThrows(Exception.class, () -> encryptionManager.aesDecrypt(new byte[]{7, 7}, client));
    }
}
