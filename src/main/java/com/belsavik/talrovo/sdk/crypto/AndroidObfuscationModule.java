/*
 * Registers a SHA-256 digester factory and a string hasher that appends the device id to its input
 * before hashing. Both are created lazily and cached, so registering again reuses the same
 * objects.
 */
package com.belsavik.talrovo.sdk.crypto;

import com.belsavik.talrovo.sdk.helpers.Hex;
import com.belsavik.talrovo.sdk.platform.info.AndroidDeviceIdSupplier;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

/**
 * Provides services that can obfuscate small and simple data through non-reversible functions.
 */
public class AndroidObfuscationModule extends Module {

	/**
	 * Both fields stay null until their getter first runs.
	 */
	private DataDigesterSHA256.Factory dataDigester256Factory;
	private StringObfuscator stringObfuscator;

	@Override
	protected void populateDependencies(ServiceLocator serviceLocator, Map<Binding, Object> objectsMap) {
		addToMap(objectsMap, getDataDigester256Factory());
		addToMap(objectsMap, getStringObfuscator(serviceLocator));
	}

	private DataDigesterSHA256.Factory getDataDigester256Factory() {
		if (dataDigester256Factory == null) {
			dataDigester256Factory = new DataDigesterSHA256.Factory();
		}
		return dataDigester256Factory;
	}

	private StringObfuscator getStringObfuscator(ServiceLocator serviceLocator) {
		// The hasher receives the same cached digester factory registered above. The device id
		// supplier and the hex encoder must already be in the locator.
		if (stringObfuscator == null) {
			stringObfuscator = new StringObfuscator(serviceLocator.get(AndroidDeviceIdSupplier.class),
													getDataDigester256Factory(),
													serviceLocator.get(Hex.Encoder.class));
		}
		return stringObfuscator;
	}

}
