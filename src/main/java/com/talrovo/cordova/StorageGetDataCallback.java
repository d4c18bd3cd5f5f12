/*
 * Returns stored bytes to JavaScript as a string, decoding them with the platform default charset,
 * which is UTF-8 on Android.
 */
package com.talrovo.cordova;

import org.apache.cordova.CallbackContext;

public class StorageGetDataCallback extends BaseUseCaseCallback<byte[]> {

    public StorageGetDataCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(byte[] storageGetDataUseCaseResponse) {
        String responseString = new String(storageGetDataUseCaseResponse);
        callbackContext.success(responseString);
    }
}
