/*
 * Wraps payloads in a hybrid scheme. A fresh 256-bit AES key is drawn from a generator stirred
 * with gathered entropy, and the payload is length-prefixed, padded and encrypted with that key.
 * The array that holds the key is then passed through RSA with a key loaded from bytes. The
 * decrypt methods undo the AES layer in place and read back the big-endian length prefix.
 */
package com.belsavik.talrovo.sdk.helpers;

import com.belsavik.encryptme.EncryptME;
import com.belsavik.encryptme.EncryptMEFactory;
import com.belsavik.encryptme.EncryptMERSA;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformSecureRandomDataGenerator;
import com.talrovo.android.platform.system.EntropyGatherer;

import java.util.Vector;

public class SDKEncryptionManager {
    private static final String AES_DECRYPTION_FAILED_MESSAGE = "Incorrectly decrypted msgLength";
    private static final int CMAC_SIZE = 8;
    private static final int MESSAGE_LENGTH_BYTE_COUNT = 4;
    private static final int AES_KEY_BYTE_COUNT = 32;
    private static final int AES_BLOCK_BYTE_COUNT = 16;
    private static final int RSA_BLOCK_BYTE_COUNT = 128;
    /**
     * Equals 37, the offset of the body in the array returned by aesEncryptAndPrependKey: one zero
     * byte, 32 key bytes, then the 4-byte length.
     */
    static final int AES_DATA_START_INDEX_WITH_PREPENDED_KEY = 0 + 1 + MESSAGE_LENGTH_BYTE_COUNT + AES_KEY_BYTE_COUNT;

    private final EntropyGatherer entropyGatherer;
    private final EncryptMERSA packetRsa;
    /**
     * Used only as a random generator, and reseeded from gathered entropy each time a key is
     * generated.
     */
    private final EncryptME RNG;

    /**
     * Holds the RSA key bytes and the platform generator, so each create() yields a manager with
     * its own EntropyGatherer.
     */
    public static class Factory {
        private final byte[] key;
        private final PlatformSecureRandomDataGenerator platformRandomDataGenerator;

        public Factory(final byte[] key,
                       final PlatformSecureRandomDataGenerator platformRandomDataGenerator) {
            this.key = key;
            this.platformRandomDataGenerator = platformRandomDataGenerator;
        }

        public SDKEncryptionManager create() {
            return new SDKEncryptionManager(key, new EntropyGatherer(platformRandomDataGenerator));
        }
    }

    SDKEncryptionManager(final byte[] key,
            final EntropyGatherer entropyGatherer) {
        this.entropyGatherer = entropyGatherer;

        packetRsa = EncryptMERSA.loadRsaKeyFromByteArray(key);
        RNG = EncryptMEFactory.getEncryptME(false);

        RNG.aesInit(null, null);
    }

    /**
     * The RSA pass runs from offset 0 of the AES output, so it covers the zero lead byte and the
     * AES key, which is still in clear; the padding guarantees at least 129 bytes.
     */
    public byte[] rsaAndAesEncrypt(byte[] payload, EncryptME encryptME) {
        byte[] encryptedPayload = aesEncryptAndPrependKey(generateRandomAESKey(), payload, encryptME);
        packetRsa.rsa(encryptedPayload, 0);
        return encryptedPayload;
    }

    public final byte[] generateRandomAESKey() {
        Vector entropyVector = entropyGatherer.getEntropyVector();
        for (int i = 0; i < entropyVector.size(); i++) {
            RNG.stirRand((byte[]) entropyVector.elementAt(i));
        }
        // 32 random bytes make a 256-bit AES key
        byte[] aesKey = new byte[AES_KEY_BYTE_COUNT];
        RNG.nextRand(aesKey, 0, AES_KEY_BYTE_COUNT);
        // Regenerate the first three bytes while they are all zero
        while (aesKey[0] == 0 && aesKey[1] == 0 && aesKey[2] == 0) {
            RNG.nextRand(aesKey, 0, 3);
        }
        return aesKey;
    }

    public final byte[] aesEncryptAndPrependKey(byte[] aesKey, byte[] body, EncryptME encryptME) {
        int bodyLen = body.length;

        // Reserves space for the key, the length prefix, the body and an 8-byte CMAC before
        // padding is added.
        int msgLen = AES_KEY_BYTE_COUNT + MESSAGE_LENGTH_BYTE_COUNT + bodyLen + CMAC_SIZE;
        // Short messages are padded up to 128 bytes, and longer ones to the next multiple of 16,
        // with a full 16 added when already aligned. For example, a 100-byte body gives 144 and
        // then 160.
        int delta = msgLen < RSA_BLOCK_BYTE_COUNT
                ? RSA_BLOCK_BYTE_COUNT - msgLen
                : AES_BLOCK_BYTE_COUNT - (msgLen % AES_BLOCK_BYTE_COUNT);
        msgLen += delta;

        byte[] msg = new byte[msgLen];

        System.arraycopy(aesKey, 0, msg, 0, AES_KEY_BYTE_COUNT);
        System.arraycopy(
                byteArrayFromInteger(bodyLen), 0, msg, AES_KEY_BYTE_COUNT, MESSAGE_LENGTH_BYTE_COUNT);
        System.arraycopy(body, 0, msg, AES_KEY_BYTE_COUNT + MESSAGE_LENGTH_BYTE_COUNT, bodyLen);
        // The random fill starts right after the body and runs for delta bytes, so the last
        // CMAC_SIZE bytes are still zero when encryption starts.
        System.arraycopy(entropyGatherer.getRandomBytes(delta),
                0,
                msg,
                AES_KEY_BYTE_COUNT + MESSAGE_LENGTH_BYTE_COUNT + bodyLen,
                delta);

        encryptME.aesInit(aesKey, null);
        // The key bytes stay in clear and only the rest is encrypted, in whole 16-byte blocks; for
        // example, 160 - 32 = 128 bytes is 8 blocks.
        int msgSkipLen = AES_KEY_BYTE_COUNT;
        int msgUsableLen = msgLen - msgSkipLen;
        int numBlocks = (msgUsableLen) >> 4;
        encryptME.aesCFBWithCMAC(true, msg, msgSkipLen, numBlocks);

        // The output is one byte longer, with a zero byte ahead of the key.
        byte[] result = new byte[msgLen + 1];
        result[0] = 0;
        System.arraycopy(msg, 0, result, 1, msgLen);
        return result;
    }

    /**
     * Expects data laid out as the length prefix followed by the body, with no key or lead byte; a
     * decoded length outside 1 to data.length - 4 throws.
     */
    public final byte[] aesDecrypt(byte[] data, EncryptME encryptME) throws Exception {
        int msgLen = aesDecryptInPlaceAndGetLength(data, 0, data.length, encryptME);

        int maxLength = data.length - MESSAGE_LENGTH_BYTE_COUNT;
        if (msgLen < 1 || msgLen > maxLength) {
            throw new Exception(
                    AES_DECRYPTION_FAILED_MESSAGE + "(" + msgLen + ")");
        }
        byte[] outBuf = new byte[msgLen];
        System.arraycopy(data, MESSAGE_LENGTH_BYTE_COUNT, outBuf, 0, msgLen);
        return outBuf;
    }

    public int aesDecryptInPlaceAndGetLength(byte[] data,
                                             int offset,
                                             int length,
                                             EncryptME encryptME) {
        // Decrypts in place, then reads the first four decrypted bytes as a big-endian length.
        encryptME.aesCFB(false, data, offset, length);
        return integerFromByteArray(data, offset);
    }

    /**
     * Takes an array laid out as aesEncryptAndPrependKey builds it: it reads the clear key at
     * indexes 1 to 32, decrypts from index 33 onward and returns the body length. The body then
     * starts at AES_DATA_START_INDEX_WITH_PREPENDED_KEY.
     */
    final int aesDecryptInPlaceWithPrependedKey(byte[] messageBytes) throws Exception {
        EncryptME encryptME = EncryptMEFactory.getEncryptME(false);
        byte[] key = extractPrependedAesKey(messageBytes);
        encryptME.aesInit(key, null);
        // The encrypted part starts with the message length, right after the leading byte and the key
        int messageDataStartIndex = 1 + AES_KEY_BYTE_COUNT;
        int dataLength = messageBytes.length - messageDataStartIndex;

        return aesDecryptInPlaceAndGetLength(messageBytes, messageDataStartIndex, dataLength, encryptME);
    }

    private byte[] extractPrependedAesKey(byte[] messageBytes) {
        byte[] key = new byte[AES_KEY_BYTE_COUNT];
        System.arraycopy(messageBytes, 1, key, 0, AES_KEY_BYTE_COUNT);
        return key;
    }

    public int integerFromByteArray(byte[] byteArray, int startIndex) {
        // Masking with 0xFF stops sign extension, so bytes 00 00 00 FF give 255 rather than -1.
        return ((byteArray[startIndex + 0] & 0xFF) << 24)
                | ((byteArray[startIndex + 1] & 0xFF) << 16)
                | ((byteArray[startIndex + 2] & 0xFF) << 8)
                | (byteArray[startIndex + 3] & 0xFF);

    }

    /**
     * The inverse of integerFromByteArray, writing the most significant byte first.
     */
    public byte[] byteArrayFromInteger(int theInteger) {
        byte[] byteArray = new byte[4];
        byteArray[0] = (byte) ((theInteger >> 24) & 0xFF);
        byteArray[1] = (byte) ((theInteger >> 16) & 0xFF);
        byteArray[2] = (byte) ((theInteger >> 8) & 0xFF);
        byteArray[3] = (byte) ((theInteger >> 0) & 0xFF);
        return byteArray;
    }
}
