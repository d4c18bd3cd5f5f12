/*
 * Stand-in for the brand's back end (the broker's encryption): opens the RSA+AES request body that
 * BrokerHttpJob sends, with the brand's private key, and seals the reply with the request's AES key.
 */
package standin.backend;

import com.belsavik.encryptme.EncryptME;
import com.belsavik.encryptme.EncryptMEFactory;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

import javax.annotation.Nonnull;
import javax.crypto.Cipher;

final class BrokerCrypto {

    private static final int RSA_BLOCK_BYTE_COUNT = 128;
    private static final int AES_BLOCK_BYTE_COUNT = 16;
    private static final int AES_KEY_BYTE_COUNT = 32;
    /** Marker byte, then the AES key; the AES part (length, body, CMAC, padding) starts here. */
    private static final int AES_START = 1 + AES_KEY_BYTE_COUNT;

    /** An opened request: its AES key (which seals the reply) and its body. */
    static final class Opened {
        final byte[] key;
        final byte[] body;

        private Opened(final byte[] key, final byte[] body) {
            this.key = key;
            this.body = body;
        }
    }

    private final PrivateKey privateKey;

    BrokerCrypto(@Nonnull final byte[] pkcs8PrivateKey) throws GeneralSecurityException {
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8PrivateKey));
    }

    /**
     * @throws GeneralSecurityException if the RSA block is not ours or the AES part's length or
     *                                  CMAC does not check out
     */
    @Nonnull
    Opened open(@Nonnull final byte[] request) throws GeneralSecurityException {
        if (request.length < 1 + RSA_BLOCK_BYTE_COUNT
                || (request.length - AES_START) % AES_BLOCK_BYTE_COUNT != 0) {
            throw new GeneralSecurityException("Not an RSA+AES request of " + request.length + " bytes");
        }
        final byte[] buffer = request.clone();
        final Cipher rsa = Cipher.getInstance("RSA/ECB/NoPadding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        final byte[] block = rsa.doFinal(buffer, 0, RSA_BLOCK_BYTE_COUNT);
        // A provider may drop the leading zero byte: right-align the block in its 128 bytes.
        Arrays.fill(buffer, 0, RSA_BLOCK_BYTE_COUNT, (byte) 0);
        System.arraycopy(block, 0, buffer, RSA_BLOCK_BYTE_COUNT - block.length, block.length);
        if (buffer[0] != 0) {
            throw new GeneralSecurityException("RSA block does not start with the marker byte");
        }
        final byte[] key = Arrays.copyOfRange(buffer, 1, AES_START);
        final EncryptME encryptME = EncryptMEFactory.getEncryptME(false);
        encryptME.aesInit(key, null);
        try {
            encryptME.aesCFBWithCMAC(false, buffer, AES_START, (buffer.length - AES_START) / AES_BLOCK_BYTE_COUNT);
        } catch (final IllegalArgumentException e) {
            throw new GeneralSecurityException(e.getMessage(), e);
        }
        final int length = readLength(buffer, AES_START);
        return new Opened(key, Arrays.copyOfRange(buffer, AES_START + 4, AES_START + 4 + length));
    }

    /**
     * The reply as BrokerHttpJob decrypts it: 4-byte length, the reply, then the CMAC and zeros up
     * to whole AES blocks, all AES-CFB under the request's key.
     */
    @Nonnull
    static byte[] seal(@Nonnull final byte[] key, @Nonnull final byte[] reply) {
        final int length = (reply.length + 4 + 8 + AES_BLOCK_BYTE_COUNT - 1) / AES_BLOCK_BYTE_COUNT * AES_BLOCK_BYTE_COUNT;
        final byte[] buffer = new byte[length];
        buffer[0] = (byte) (reply.length >>> 24);
        buffer[1] = (byte) (reply.length >>> 16);
        buffer[2] = (byte) (reply.length >>> 8);
        buffer[3] = (byte) reply.length;
        System.arraycopy(reply, 0, buffer, 4, reply.length);
        final EncryptME encryptME = EncryptMEFactory.getEncryptME(false);
        encryptME.aesInit(key, null);
        encryptME.aesCFBWithCMAC(true, buffer, 0, length / AES_BLOCK_BYTE_COUNT);
        return buffer;
    }

    private static int readLength(final byte[] data, final int offset) {
        return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }
}
