package com.belsavik.talrovo.sdk.crypto;

import com.belsavik.talrovo.sdk.helpers.Hex;
import com.belsavik.talrovo.sdk.platform.info.AndroidDeviceIdSupplier;

import java.nio.charset.StandardCharsets;

/**
 * Obfuscates strings in a non-reversible way to keep them hidden in unknown locations.
 */
public class StringObfuscator {

	private final AndroidDeviceIdSupplier androidDeviceIdSupplier;
	private final DataDigesterSHA256.Factory dataDigesterSHA256Factory;
	private final Hex.Encoder hexEncoder;

	private DataDigesterSHA256 dataDigesterSHA256;

	StringObfuscator(AndroidDeviceIdSupplier androidDeviceIdSupplier,
					 DataDigesterSHA256.Factory dataDigesterSHA256Factory,
					 Hex.Encoder hexEncoder) {
		this.androidDeviceIdSupplier = androidDeviceIdSupplier;
		this.dataDigesterSHA256Factory = dataDigesterSHA256Factory;
		this.hexEncoder = hexEncoder;
	}

	/**
	 * Obfuscates a string in a non-reversible way to keep strings hidden in unknown locations.
	 * @param data Desired data to obfuscate.
	 * @return An obfuscated string.
	 * @throws CryptoException Failed to obfuscate.
	 */
	public String obfuscate(String data) throws CryptoException {
		byte[] bytes = (data + androidDeviceIdSupplier.get()).getBytes(StandardCharsets.UTF_8);
		bytes = getDataDigesterSHA256().hash(bytes);
		return hexEncoder.encode(bytes);
	}

	private DataDigesterSHA256 getDataDigesterSHA256() throws CryptoException {
		if (dataDigesterSHA256 == null) {
			dataDigesterSHA256 = dataDigesterSHA256Factory.create();
		}
		return dataDigesterSHA256;
	}

}
