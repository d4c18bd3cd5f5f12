package com.belsavik.talrovo.sdk.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * AES-CBC encryption under one key. The init vector is written in front of the encrypted bytes,
 * as AESBytesDecryptor reads them back.
 */
public class AESBytesEncryptor {

	private final SecretKey secretKey;
	private final Cipher cipher;

	private AESBytesEncryptor(SecretKey secretKey) throws CryptoException {
		this.secretKey = secretKey;
		try {
			// Uses the decryptor's transformation, so what is written here can be read there.
			cipher = Cipher.getInstance(AESBytesDecryptor.TRANSFORMATION);
		}
		catch (Exception e) {
			throw new CryptoException("Failed setting up Cipher instance for encryption", e);
		}
	}

	/**
	 * @param initVector 16 bytes, unique to this encryption
	 * @return the init vector followed by the encrypted bytes
	 */
	public byte[] encrypt(byte[] unencryptedBytes, byte[] initVector) throws CryptoException {
		try {
			byte[] encryptedBytes;
			// A cipher is not thread-safe: init and doFinal run as one step.
			synchronized (cipher) {
				// An init vector that is not 16 bytes makes init throw, reported as
				// CryptoException. Reusing a vector under one key repeats the encryption of equal
				// leading blocks.
				cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(initVector));
				encryptedBytes = cipher.doFinal(unencryptedBytes);
			}
			// PKCS7 always adds padding. A 32-byte key encrypts to 48 bytes, giving a 64-byte
			// result with the vector.
			byte[] result = new byte[initVector.length + encryptedBytes.length];
			System.arraycopy(initVector, 0, result, 0, initVector.length);
			System.arraycopy(encryptedBytes, 0, result, initVector.length, encryptedBytes.length);
			return result;
		}
		catch (Exception e) {
			throw new CryptoException("Failed encryption", e);
		}
	}

	public static class Factory {

		public AESBytesEncryptor create(SecretKey secretKey) throws CryptoException {
			return new AESBytesEncryptor(secretKey);
		}
	}

}
