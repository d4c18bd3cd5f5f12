package com.talrovo.platform.filehandling;

import com.talrovo.platform.crypto.EncryptionManager;
import com.talrovo.platform.system.BaseDeviceIdentificationService;
import com.talrovo.platform.system.ISystemServices;
import com.talrovo.utils.FletchersChecksum;
import com.belsavik.encryptme.EncryptME;
import com.belsavik.encryptme.EncryptMEFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decrypts using EncryptME AES and validates the environment.
 *
 * This is the "V3" version.
 *
 */
public class FileHandlingV3 {

    protected ISystemServices systemServices;

    private BaseDeviceIdentificationService deviceIdentificationService;
    private EncryptionManager encryptionManager;

    protected static final long SIZE_OF_VERSION_NUMBER = 2; // Short
    static final short FILE_OBFUSCATION_VERSION = 3; // Short

    // String constants for error messages
    static final String JSON_ERROR_MESSAGE_READ_SUSPICIOUS_ACTIVITY = "R SAS ";
    static final String JSON_ERROR_MESSAGE_READ_ILLEGAL_LENGTH_ENV = "R illenv ";
    static final String JSON_ERROR_MESSAGE_READ_ILLEGAL_LENGTH_DATA = "R illdata ";
    static final String JSON_ERROR_MESSAGE_READ_CHECKSUM = "R chk";

    public FileHandlingV3(ISystemServices systemServices, BaseDeviceIdentificationService deviceIdentificationService,
                          EncryptionManager encryptionManager) {
        this.systemServices = systemServices;
        this.deviceIdentificationService = deviceIdentificationService;
        this.encryptionManager = encryptionManager;
    }

    /******************** Read External Interface********************/
    /**
     * Recovers and decrypts the contents of a file.
     *
     * @param filename the file to read
     * @return The decrypted contents of the file, or null if it doesn't exist
     */
    public byte[] readEncryptedOnCurrentThread(String filename) throws Exception {

        // first check the file exists
        if (!systemServices.doesFileExist(filename)) {
            return null;
        }

        byte[] savedBytes = readFileFromSystemServices(filename);
        return readEncryptedBytes_V3(filename, savedBytes);
    }

    /**
     * Method to retrieve data saved (V3) in obfuscated form
     * @param filename the file name, used in error messages
     * @param savedBytes the raw bytes
     * @return the decrypted contents of the file
     */
    byte[] readEncryptedBytes_V3(String filename, byte[] savedBytes) throws Exception {
        // The layout is: 2-byte version, a 1-byte-length skipped section, a 32-byte key, another
        // 1-byte-length skipped section, checksum byte 0, the encrypted data, and checksum byte 1.
        if (savedBytes == null || savedBytes.length == 0) {
            throw new IOException("F0");
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(savedBytes);
        byte[] decryptedBytes = null;

        // Skip over the version number
        bais.skip(SIZE_OF_VERSION_NUMBER);

        // Skip over protected data
        int protectedDataSize = readByteFromStream(bais, "F1");
        bais.skip(protectedDataSize);

        // Read the aesKey
        byte[] aesKeyBytes = new byte[32];
        // A short read is not caught; only end-of-stream throws.
        if (bais.read(aesKeyBytes, 0, 32) == -1) {
            throw new IOException("F2");
        }

        // Skip over the next length-prefixed section
        bais.skip(readByteFromStream(bais, "F3"));

        // Read the checksum bytes, which surround the encrypted data
        byte savedCheckSum0 = (byte) readByteFromStream(bais, "F4");
        int availableBytes = bais.available();
        if (availableBytes == 0) {
            throw new IOException("F5");
        }

        // The last byte in the stream is the second checksum byte.
        byte[] encryptedBytes = new byte[availableBytes - 1];
        if (bais.read(encryptedBytes, 0, encryptedBytes.length) == -1) {
            throw new IOException("F6");
        }
        byte savedCheckSum1 = (byte) readByteFromStream(bais, "F7");

        byte[] realCheckSum = FletchersChecksum.checksum(encryptedBytes);
        // The checksum bytes are stored in reverse order around the data.
        if (realCheckSum[0] != savedCheckSum1 || realCheckSum[1] != savedCheckSum0) {
            throw new IOException("R chk3");
        }

        EncryptME encryptME = EncryptMEFactory.getEncryptME(false);
        encryptME.aesInit(aesKeyBytes, null);
        decryptedBytes = encryptionManager.aesDecrypt(encryptedBytes, encryptME);

        if (decryptedBytes != null) {
            decryptedBytes = extractRealFileFromDecryptedBytes(filename, decryptedBytes);
        }

        return decryptedBytes;
    }

    /**
     * Decrypted layout: a 2-byte environment string length, the environment string, a 3-byte
     * big-endian data length, then the data.
     */
    byte[] extractRealFileFromDecryptedBytes(String filename, byte[] decryptedBytes) throws Exception {

        // Read short
        int envStringLength =
                (decryptedBytes[0] & 0xFF) << 8 |
               (decryptedBytes[1] & 0xFF);

        // -2 because that's how many bytes the env string length takes
        // -3 because that's how many bytes the data's length takes
        if (envStringLength > (decryptedBytes.length - 2 - 3)) {
            throw new Exception(JSON_ERROR_MESSAGE_READ_ILLEGAL_LENGTH_ENV + filename);
        }

        StringBuilder encryptedEnvironment = new StringBuilder(envStringLength);
        int envEndIndex = 2 + envStringLength;
        for (int i = 2; i < envEndIndex; i++) {
            // Each byte is widened to a char with its sign kept, so it is not decoded as UTF-8.
            encryptedEnvironment.append((char) decryptedBytes[i]);
        }

        // If the stored environment does not match the current device, the file is rejected.
        if (!deviceIdentificationService.checkEnvironmentIsSame(encryptedEnvironment.toString())) {
            throw new Exception(JSON_ERROR_MESSAGE_READ_SUSPICIOUS_ACTIVITY + filename);
        }

        // Read the data's 3 byte length
        int dataStartPosition = envEndIndex + 1;
        int dataLength =
            (decryptedBytes[envEndIndex] & 0xFF) << 16 |
            (decryptedBytes[dataStartPosition] & 0xFF) << 8 |
            (decryptedBytes[dataStartPosition + 1] & 0xFF);

        // This now points past the 3 length bytes. Any bytes after dataLength are ignored.
        dataStartPosition += 2;
        if (dataLength > (decryptedBytes.length - dataStartPosition)) {
            throw new Exception(JSON_ERROR_MESSAGE_READ_ILLEGAL_LENGTH_DATA + filename);
        }

        byte[] bytesToReturn = new byte[dataLength];
        System.arraycopy(decryptedBytes, dataStartPosition, bytesToReturn, 0, dataLength);

        return bytesToReturn;
    }

    protected int readByteFromStream(ByteArrayInputStream bais, String messageIfError) throws IOException {

        int intFromByteArrayInputStream = bais.read();
        if (intFromByteArrayInputStream == -1) {
            throw new IOException(messageIfError);
        }

        return intFromByteArrayInputStream;
    }

    /**
     * Reads a file into a byte array using methods from systemServices
     *
     * @return byte[] the resulting bytes or null if reading fails
     */
    protected byte[] readFileFromSystemServices(String filename) {
        InputStream is = null;
        byte[] bytesOnFile = null;
        try {
            is = systemServices.getInputStreamForStorage(filename);
            bytesOnFile = readWholeStream(is);
        } catch (Exception e) {
            // We're happy for this to silently fail
        } finally {
            // Close the stream
            systemServices.closeStream(is);
        }
        return bytesOnFile;
    }

    /**
     * Returns a byte array containing all the bytes available on the stream
     *
     * @param is InputStream
     *
     * @return byte[] bytes read from the stream
     */
    private byte[] readWholeStream(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[10 * 1024];
        int bytesRead;

        // Keep copying until the end of the input
        while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
            baos.write(buffer, 0, bytesRead);
        }
        return baos.toByteArray();
    }

}
