package com.talrovo.platform.crypto;

import com.talrovo.platform.system.IEntropyGatherer;
import com.belsavik.encryptme.EncryptME;
import com.belsavik.encryptme.EncryptMEFactory;
import com.belsavik.encryptme.EncryptMERSA;

import java.util.Vector;

public class EncryptionManager {

    /**
     * Data starts after one leading byte and the 32-byte key, with the 4-byte length at 33..36.
     */
    static final int AES_DATA_START_INDEX_WITH_PREPENDED_KEY = 5 + EncryptionManager.AES_KEY_BYTE_COUNT;
    private static final String AES_DECRYPTION_FAILED_MESSAGE = "Incorrectly decrypted msgLength";
    private static final int AES_KEY_BYTE_COUNT = 32;
    private static final int CMAC_SIZE = 8;
    private static final int RSA_BLOCK_BYTE_COUNT = 128;
    private static final int AES_BLOCK_BYTE_COUNT = 16;
    private static final int MESSAGE_LENGTH_BYTE_COUNT = 4;

    /******************** Data ********************/
    /**
     * The RSA encryptor for the packet
     */
    private final EncryptMERSA packetRsa;

    /**
     * The EncryptME instance used for random number generation
     */
    private final EncryptME RNG;

    private final IEntropyGatherer entropyGatherer;

    /**
     * The RNG instance is kept for the object's lifetime, so entropy stirred into it builds up
     * across calls.
     */
    EncryptionManager(byte[] keyBytes, IEntropyGatherer entropyGatherer) {
        this.entropyGatherer = entropyGatherer;

        // Initialise the RSA for the packet and the AES for the RNG
        packetRsa = EncryptMERSA.loadRsaKeyFromByteArray(keyBytes);
        RNG = EncryptMEFactory.getEncryptME(false);
        RNG.aesInit(null, null);
    }

    /******************** RSA+AES external interface ********************/

    /**
     * Platform interface for RSA+AES
     */
    public byte[] rsaAndAesEncrypt(byte[] bytesToEncrypt, EncryptME encryptMEInstance) {
        byte[] aesEncryptedPacket;

        // Randomly generate the AES key
        byte[] aesKey = generateRandomAESKey();

        // Encrypt the byte array using AES
        aesEncryptedPacket = aesEncryptAndPrependKey(aesKey, bytesToEncrypt, encryptMEInstance);

        // Encrypt the aesKey using RSA
        packetRsa.rsa(aesEncryptedPacket, 0);

        return aesEncryptedPacket;
    }

    /**
     * Generates a 256 bit (32 byte) random AES key, stirring the RNG with
     * gathered entropy first
     */
    public final byte[] generateRandomAESKey() {
        // The byte array to write the numbers into.
        byte[] random32BytesBuffer = new byte[AES_KEY_BYTE_COUNT];
        // initialise the random number seeds
        Vector randomSeed = entropyGatherer.getEntropyVector();

        // The full entropy vector is stirred into the RNG before every key is drawn.
        for (int i = 0; i < randomSeed.size(); i++) {
            RNG.stirRand((byte[]) randomSeed.elementAt(i));
        }

        RNG.nextRand(random32BytesBuffer, 0, AES_KEY_BYTE_COUNT);

        // Make sure that the first three bytes of the aes key are not all zero
        while (random32BytesBuffer[0] == 0 && random32BytesBuffer[1] == 0 && random32BytesBuffer[2] == 0) {
            RNG.nextRand(random32BytesBuffer, 0, 3);
        }
        return random32BytesBuffer;
    }

    /******************** AES external interface ********************/

    /**
     * Method to encrypt an array of bytes using AES. The 32byte aesKey is
     * placed at the beginning to be sent in a RSA encrypted packet, followed by a 4 byte
     * message length.
     *
     * @return The encrypted packet
     */
    public final byte[] aesEncryptAndPrependKey(byte[] aesKey, byte[] bytesToEncrypt, EncryptME encryptMEInstance) {

        int msgLength = bytesToEncrypt.length; // Message length without the padding
        // 36 is the 32 key bytes plus the 4 length bytes.
        int packetLengthWithoutChecksum = 36 + bytesToEncrypt.length;
        int requiredLength = packetLengthWithoutChecksum + CMAC_SIZE; // Account for the checksum
        int paddingLengthBytes;
        // Example: a 10-byte message needs 36+10+8=54 bytes, so it is padded to 128. A 100-byte
        // message needs 144, which is already 16-aligned, so a full 16-byte block is added to give
        // 160.
        if (requiredLength < RSA_BLOCK_BYTE_COUNT) {
            // Pad up to one RSA block
            paddingLengthBytes = RSA_BLOCK_BYTE_COUNT - requiredLength;
        } else {
            // Round up to the next AES_BLOCK_BYTE_COUNT (a full block when already aligned)
            paddingLengthBytes = AES_BLOCK_BYTE_COUNT - requiredLength % AES_BLOCK_BYTE_COUNT;
        }
        // Past one RSA block, the part after the key is always a whole number of 16-byte blocks,
        // which the >>4 below relies on.
        int packetLengthWithChecksum = requiredLength + paddingLengthBytes; // Account for padding

        byte[] data = new byte[packetLengthWithChecksum];

        // --------BUILD THE UNENCRYPTED PACKET (session key + msg length + msg + padding)----------

        // Add the AES key to the first 32bytes
        System.arraycopy(aesKey, 0, data, 0, AES_KEY_BYTE_COUNT);

        // MessageLength + Message + Randomised Padding
        int messageStartIndex = MESSAGE_LENGTH_BYTE_COUNT + AES_KEY_BYTE_COUNT;
        System.arraycopy(byteArrayFromInteger(msgLength), 0, data, AES_KEY_BYTE_COUNT, MESSAGE_LENGTH_BYTE_COUNT);

        System.arraycopy(bytesToEncrypt, 0, data, messageStartIndex, msgLength);

        // Create and add the random padding
        byte[] paddingData = entropyGatherer.getRandomBytes(paddingLengthBytes);
        // Random padding fills the space from the end of the message to the end of the buffer,
        // including the 8 bytes that the CMAC step writes.
        System.arraycopy(paddingData, 0, data, packetLengthWithoutChecksum, paddingLengthBytes);

        //------------AES ENCRYPT WITH THE CFB CHECKSUM----------
        // Need to initialise with the aeskey before cfb can work
        encryptMEInstance.aesInit(aesKey, null);

        // The startIndex of the aes block to be encrypted is originIndex 32 (after the aesKey)
        // The number of 16 byte blocks to be encrypted is the total packetLength minus the aesKey
        encryptMEInstance.aesCFBWithCMAC(true, data, AES_KEY_BYTE_COUNT,
                (packetLengthWithChecksum - AES_KEY_BYTE_COUNT) >> 4);

        // Prepend a zero byte to the packet
        byte[] finalDataWithLeadingByte = new byte[packetLengthWithChecksum + 1];
        // The leading zero comes before the key. It is where the RSA step starts and the reason
        // the key is read from offset 1.
        finalDataWithLeadingByte[0] = 0;

        System.arraycopy(data, 0, finalDataWithLeadingByte, 1, packetLengthWithChecksum);

        // Add the aesKey and encrypted msg and return;
        return finalDataWithLeadingByte;
    }

    /**
     * The AES decrypt method that is called externally.
     *
     * @param encryptedMsg the encrypted AES message
     * @param encryptMEInstance the initialised EncryptME instance to use
     *
     * @return the message bytes following the 4 byte embedded message length
     *
     * @throws Exception if the decrypted message is malformed
     */
    public final byte[] aesDecrypt(byte[] encryptedMsg, EncryptME encryptMEInstance) throws Exception {

        // This decrypts the whole buffer in place, so the caller's array is overwritten.
        int msgLength = aesDecryptInPlaceAndGetLength(encryptedMsg, 0, encryptedMsg.length, encryptMEInstance);

        // -4 for the 4 messageLength bytes at the start
        int encryptedLength = encryptedMsg.length - MESSAGE_LENGTH_BYTE_COUNT;

        // Check that the embedded message length in the decrypted data is plausible
        if (msgLength < 1 || msgLength > encryptedLength) {
            throw new Exception(AES_DECRYPTION_FAILED_MESSAGE + "(" + msgLength + ")");
        }

        // Copy the decrypted contents of the buffer to a byte array
        byte[] decryptedBuffer = new byte[msgLength];

        // Copy only the message bytes after the length
        System.arraycopy(encryptedMsg, MESSAGE_LENGTH_BYTE_COUNT, decryptedBuffer, 0, msgLength);

        return decryptedBuffer;
    }

    /**
     * @param encryptedMsg the encrypted AES message
     * @param encryptionStartIndex start index for decryption
     * @param encryptedLength the encrypted message length
     * @param encryptMEInstance the EncryptME instance to use
     *
     * @return the message length read from the first 4 decrypted bytes
     */
    public int aesDecryptInPlaceAndGetLength(byte[] encryptedMsg, int encryptionStartIndex, int encryptedLength,
            EncryptME encryptMEInstance) {
        // CFB decryption of the range in place
        encryptMEInstance.aesCFB(false, encryptedMsg, encryptionStartIndex, encryptedLength);
        return integerFromByteArray(encryptedMsg, encryptionStartIndex);
    }

    /**
     * Decrypts in place using AES decryption with the embedded key
     *
     * @param encryptedPacketWithPrependedKey the encrypted bytes with the AES
     * key in the 32 bytes after the leading byte
     *
     * @return the embedded message length
     */
    final int aesDecryptInPlaceWithPrependedKey(byte[] encryptedPacketWithPrependedKey) throws Exception {
        // Uses a fresh instance so that no shared AES state is reinitialised.
        EncryptME encryptMEInstance = EncryptMEFactory.getEncryptME(false);

        // Initialise with the aesKey
        encryptMEInstance.aesInit(extractPrependedAesKey(encryptedPacketWithPrependedKey), null);

        // Decrypt & return
        return aesDecryptInPlaceAndGetLength(encryptedPacketWithPrependedKey,
                AES_DATA_START_INDEX_WITH_PREPENDED_KEY - MESSAGE_LENGTH_BYTE_COUNT,
                encryptedPacketWithPrependedKey.length - AES_DATA_START_INDEX_WITH_PREPENDED_KEY
                + MESSAGE_LENGTH_BYTE_COUNT, encryptMEInstance);
    }

    private byte[] extractPrependedAesKey(byte[] encryptedPacketWithPrependedKey) {
        byte[] aesKey = new byte[AES_KEY_BYTE_COUNT];
        System.arraycopy(encryptedPacketWithPrependedKey, 1, aesKey, 0, AES_KEY_BYTE_COUNT);
        return aesKey;
    }

    /**
     * Transform a four byte part from an byte array into an integer
     */
    public int integerFromByteArray(byte[] vInput, int vOffset) {
        // Big-endian; the result can be negative when the top bit is set.
        return (((vInput[vOffset + 0] & 0xFF) << 24) | ((vInput[vOffset + 1] & 0xFF) << 16) | ((vInput[vOffset + 2] & 0xFF) << 8) | ((vInput[vOffset + 3] & 0xFF) << 0));
    }

    /**
     * Transform an integer into a four byte array
     */
    public byte[] byteArrayFromInteger(int vInput) {
        // Big-endian, matching integerFromByteArray.
        return new byte[]{(byte) ((vInput >> 24) & 0xFF), (byte) ((vInput >> 16) & 0xFF), (byte) ((vInput >> 8) & 0xFF), (byte) ((vInput >> 0) & 0xFF)};
    }

}
