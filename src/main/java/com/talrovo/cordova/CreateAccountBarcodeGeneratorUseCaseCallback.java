/*
 * Receives an account barcode generator from the SDK and puts it on the Talrovo object given at
 * construction. It then signals success to JavaScript with no payload.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.generators.abt.AccountBarcodeGenerator;

import org.apache.cordova.CallbackContext;

/**
 * Keeps the generated barcode generator on the shared Talrovo instance for later barcode calls.
 */
public class CreateAccountBarcodeGeneratorUseCaseCallback extends BaseUseCaseCallback<AccountBarcodeGenerator> {
    /**
     * Set once in the constructor and is the caller's own instance, so the write in onResponse
     * lands on it.
     */
    private Talrovo talrovo;

    public CreateAccountBarcodeGeneratorUseCaseCallback(CallbackContext callbackContext, JsonConverter jsonConverter, Talrovo talrovo) {
        super(callbackContext, jsonConverter);
        this.talrovo = talrovo;
    }

    @Override
    public void onResponse(AccountBarcodeGenerator accountBarcodeGenerator) {
        // Stored before success() is sent, so code reacting to the success already finds the
        // generator in place.
        this.talrovo.accountBarcodeGenerator = accountBarcodeGenerator;
        this.callbackContext.success();
    }
}
