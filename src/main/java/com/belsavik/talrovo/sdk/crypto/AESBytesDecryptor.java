package com.belsavik.talrovo.sdk.crypto;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * AES-CBC decryption under one key of what AESBytesEncryptor wrote: the init vector, then the
 * encrypted bytes.
 */
public class AESBytesDecryptor {

	/**
	 * The block mode and padding the key store's keys are limited to (see KeyStoreProxy).
	 */
	static final String TRANSFORMATION = "AES/CBC/PKCS7PADDING";
	/**
	 * One AES block. CBC needs an init vector exactly this long, and AESBytesEncryptor writes one
	 * of this length first.
	 */
	static final int INIT_VECTOR_SIZE_BYTES = 16;

	private final SecretKey secretKey;
	private final Cipher cipher;

	private AESBytesDecryptor(SecretKey secretKey) throws CryptoException {
		this.secretKey = secretKey;
		try {
			cipher = Cipher.getInstance(TRANSFORMATION);
		}
		catch (Exception e) {
			throw new CryptoException("Failed setting up Cipher instance for decryption", e);
		}
	}

	public byte[] decrypt(byte[] initVectorAndEncryptedBytes) throws CryptoException {
		try {
			// Input shorter than 16 bytes gives a negative length below, so the read fails with
			// CryptoException. For example, 64 bytes give a 16-byte vector and 48 encrypted bytes.
			byte[] initVector = Arrays.copyOf(initVectorAndEncryptedBytes, INIT_VECTOR_SIZE_BYTES);
			// A cipher is not thread-safe: init and doFinal run as one step.
			synchronized (cipher) {
				cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(initVector));
				// A wrong key usually shows here as a padding failure.
				return cipher.doFinal(initVectorAndEncryptedBytes, INIT_VECTOR_SIZE_BYTES,
						initVectorAndEncryptedBytes.length - INIT_VECTOR_SIZE_BYTES);
			}
		}
		catch (Exception e) {
			// Every failure, a bad vector, padding or key included, is reported as
			// CryptoException.
			throw new CryptoException("Failed decryption", e);
		}
	}

	public static class Factory {

		public AESBytesDecryptor create(SecretKey secretKey) throws CryptoException {
			return new AESBytesDecryptor(secretKey);
		}
	}

}
