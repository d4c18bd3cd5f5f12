/*
 * Hashes byte arrays with one shared SHA-256 MessageDigest and serializes calls on it. A missing
 * algorithm surfaces as CryptoException from the factory.
 */
package com.belsavik.talrovo.sdk.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Uses the SHA-256 algorithm to get a single-way hash of the provided data.
 */
class DataDigesterSHA256 {

	private final MessageDigest messageDigest;

	private DataDigesterSHA256() throws CryptoException {
		try {
			messageDigest = MessageDigest.getInstance("SHA-256");
		}
		catch (NoSuchAlgorithmException e) {
			throw new CryptoException("Failed creating SHA-256 instance", e);
		}
	}

	byte[] hash(byte[] data) {
		// MessageDigest is not thread-safe, so the lock keeps concurrent callers from mixing their
		// input. digest also resets the digest for the next call.
		synchronized (messageDigest) {
			return messageDigest.digest(data);
		}
	}

	static class Factory {
		DataDigesterSHA256 create() throws CryptoException {
			return new DataDigesterSHA256();
		}
	}

}
