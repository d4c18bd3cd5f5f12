package com.belsavik.talrovo.sdk.crypto;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Makes random AES keys of one bit length; a 128-bit one is also the 16-byte init vector of a CBC
 * encryption.
 */
public class AESKeyGenerator {

	private final KeyGenerator keyGenerator;

	private AESKeyGenerator(int keySizeBits) throws CryptoException {
		try {
			keyGenerator = KeyGenerator.getInstance("AES");
			// Bit length is fixed per generator: 256 for keys, 128 for init vectors.
			keyGenerator.init(keySizeBits);
		}
		catch (NoSuchAlgorithmException e) {
			throw new CryptoException("Failed instantiating AES key generator", e);
		}
	}

	/**
	 * Each call gives a new random key.
	 */
	public SecretKey generateSecretKey() {
		return keyGenerator.generateKey();
	}

	public static class Factory {

		public AESKeyGenerator createSecretKeyGenerator() throws CryptoException {
			return new AESKeyGenerator(256);
		}

		public AESKeyGenerator createInitVectorGenerator() throws CryptoException {
			// 16 × 8 = 128 bits, so getEncoded on the result gives the 16 bytes an init vector
			// needs.
			return new AESKeyGenerator(AESBytesDecryptor.INIT_VECTOR_SIZE_BYTES * 8);
		}
	}

}
