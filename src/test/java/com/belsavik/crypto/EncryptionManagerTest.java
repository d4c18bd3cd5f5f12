/*
 * Checks that data prepared the way the encryption tool prepares it can be opened by
 * EncryptionManager with the public key of the matching type: the test AES-encrypts a message
 * behind a freshly made key, runs the first RSA block through the payment private key, and expects
 * decryptFromEncryptionTool to give back the original message.
 */
package com.belsavik.crypto;

import static org.junit.Assert.assertArrayEquals;

import com.belsavik.encryptme.EncryptMEFactory;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Vector;

import javax.crypto.Cipher;

import org.junit.Test;

public class EncryptionManagerTest {

    /**
     * Makes a fresh RSA pair on each call; 1024 bits give 128-byte blocks, which is the length the
     * test later runs through the private key.
     */
    private static KeyPair keyPair() throws Exception {
        final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    @Test
    public void encryptionToolDataOpensWithThePublicKeyOfItsType() throws Exception {
        final KeyPair network = keyPair();
        final KeyPair payment = keyPair();
        final Vector<byte[]> keys = new Vector<byte[]>();
        keys.add(network.getPublic().getEncoded());
        keys.add(payment.getPublic().getEncoded());
        // Public keys go in as their encoded bytes, network key before payment key, and the
        // manager has to pick the payment one by its type constant for the message to come back.
        final EncryptionManager encryptionManager = new EncryptionManager(keys, null, new IEntropyGatherer() {
            @Override
            public Vector getEntropyVector() {
                final Vector<byte[]> entropy = new Vector<byte[]>();
                entropy.add(new byte[]{4, 2});
                return entropy;
            }

            // Zero-filled bytes keep the random input the same on every run.
            @Override
            public byte[] getInsecureRandomBytes(final int n) {
                return new byte[n];
            }
        });

        // The encryption tool: AES under a prepended key, then the first block through the
        // payment private key.
        final byte[] message = "<html>receipt</html>".getBytes(StandardCharsets.UTF_8);
        final byte[] toolData = encryptionManager.aesEncryptAndPrependKey(
                encryptionManager.generateRandomAESkey(), message, EncryptMEFactory.getEncryptME(false));
        final Cipher rsa = Cipher.getInstance("RSA/ECB/NoPadding");
        rsa.init(Cipher.DECRYPT_MODE, payment.getPrivate());
        // The input is a clone because the output is written back over the same first 128 bytes of
        // toolData.
        rsa.doFinal(toolData.clone(), 0, 128, toolData, 0);

        final ByteArrayInputStream opened = encryptionManager.decryptFromEncryptionTool(
                toolData, EncryptionManager.RSA_KEY_TYPE_PAYMENT);
        final byte[] read = new byte[opened.available()];
        opened.read(read, 0, read.length);
        assertArrayEquals(message, read);
    }
}
