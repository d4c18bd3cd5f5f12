/*
 * Dispatches Cordova JavaScript actions by name to native behaviour. Brightness and screen-capture
 * changes are posted to the UI thread, credential and Apple Pay actions answer with an error, and
 * Google Pay actions build their requests through the GooglePay helper. A Google Pay sheet request
 * stores its callback in a field and registers the plugin for activity results. The sheet's
 * outcome arrives later in onActivityResult, which completes that stored callback. Both Google Pay
 * paths choose the production or test environment from the TALROVO_BUILD_STAGE preference.
 */
package com.talrovo.cordovaplugin;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin exposing native screen controls and Google Pay to JavaScript.
 */
public class TalrovoNative extends CordovaPlugin {

    /**
     * Holds the callback of the latest Google Pay sheet request until its activity result arrives;
     * a second request before then replaces it, so only the newer caller is answered.
     */
    private CallbackContext storedCallbackContext;

    /**
     * Returning true tells Cordova the action was recognised, even when the callback got an error;
     * false, for an unknown action, lets Cordova report it as invalid. Any exception thrown while
     * handling an action, such as a JSONException from malformed args, becomes an error on the
     * callback carrying the exception message.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {

        try {
            if (action.equals("hello")) {
                callbackContext.success("Hello from the native layer");
                return true;
            }
            else if (action.equals("userCredentialsRead") || action.equals("userCredentialsStore") || action.equals("userCredentialsDelete")) {
                // Return an error to avoid calling success if called
                callbackContext.error("We don't handle credentials on Android because it doesn't have a secure storage.");
                return true;
            } else if (action.equals("passSuppressionEnable") || action.equals("passSuppressionDisable")) {
                // NO-OP on Android
                callbackContext.success();
                return true;
            } else if (action.equals("maximiseScreenBrightness")) {
                final Activity activity = this.cordova.getActivity();
                final Window window = activity.getWindow();
                // Window changes must happen on the UI thread, while execute does not run there,
                // so the change is posted; success is sent right away, before the runnable has
                // run.
                this.cordova.getActivity().runOnUiThread(new SetScreenBrightnessThread(window, 1.0f));
                callbackContext.success();
                return true;
            } else if (action.equals("resetScreenBrightness")) {
                final Activity activity = this.cordova.getActivity();
                final Window window = activity.getWindow();
                this.cordova.getActivity().runOnUiThread(new SetScreenBrightnessThread(window, -1.0f));
                callbackContext.success();
                return true;
            } else if (action.equals("screenCaptureDisable")) {
                // Passes false here and true in the enable branch; as with brightness, success is
                // reported before the posted runnable executes.
                this.cordova.getActivity().runOnUiThread(new ScreenCaptureThread(false, this.cordova.getActivity()));
                callbackContext.success();
                return true;
            } else if (action.equals("screenCaptureEnable")) {
                this.cordova.getActivity().runOnUiThread(new ScreenCaptureThread(true, this.cordova.getActivity()));
                callbackContext.success();
                return true;
            }
            else if (action.equals("applePayRequest") || action.equals("applePayConfirm")) {
                // Return an error to avoid calling success if called
                callbackContext.error("Calling ApplePay methods on Android. Something is wrong.");
                return true;
            } else if (action.equals("isPlatformPaymentAvailable")) {
                isGooglePayAvailable(args, callbackContext);
                return true;
            } else if (action.equals("googlePayRequest")) {
                requestGooglePaySheet(args, callbackContext);
                return true;
            } else if (action.equals("exitApp")) {
                // No callback is answered here; the activity just finishes.
                this.cordova.getActivity().finish();
                return true;
            }

            return false;

        } catch (Exception e) {
            callbackContext.error(e.getMessage());
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Google Pay request code is handled; results for any other request code are
        // ignored by this plugin.
        switch (requestCode) {
            case GooglePay.REQUEST_CODE_GOOGLE_PAY_CODE:
                handleGooglePayPaymentDataResult(resultCode, data);
                break;
        }
    }

    /**
     * Checks if Google Pay is available on the current device
     */
    private void isGooglePayAvailable(JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Extract the required networks and methods arrays from the incoming structure
        JSONObject googlePayGatewayInfo = args.getJSONObject(0);
        // Both arrays come from the first argument; a missing key throws JSONException, which
        // execute turns into an error callback.
        JSONArray networks = googlePayGatewayInfo.getJSONArray("networks");
        JSONArray methods = googlePayGatewayInfo.getJSONArray("methods");

        // Create our request structure
        IsReadyToPayRequest isReadyToPayRequest = IsReadyToPayRequest.fromJson(GooglePay.getIsReadyToPayRequest(networks, methods).toString());

        // Create a payment client that we use to check for readiness
        PaymentsClient paymentsClient = GooglePay.getPaymentsClient(this.webView.getContext(), this.isProduction());
        // The readiness check is asynchronous, so the callback is completed in the listener, after
        // execute has returned.
        Task<Boolean> task = paymentsClient.isReadyToPay(isReadyToPayRequest);

        // When the readiness task is available, return success if the user is ready to pay
        task.addOnCompleteListener(task1 -> {
            try {
                // Boolean.TRUE.equals treats a null result like false, which leads to error(0)
                // rather than success.
                if (Boolean.TRUE.equals(task1.getResult(ApiException.class))) {
                    callbackContext.success();
                } else {
                    callbackContext.error(0);
                }
            } catch (ApiException e) {
                callbackContext.error(e.getMessage());
            }
        });
    }

    /**
     * Request Google Pay payment sheet
     */
    private void requestGooglePaySheet(JSONArray args, CallbackContext callbackContext) throws JSONException {
        // The first argument must hold googlePayGatewayInfo and transactionInfo; the helper throws
        // JSONException if either is missing.
        PaymentDataRequest paymentDataRequest = PaymentDataRequest.fromJson(GooglePay.getPaymentDataRequest(args.getJSONObject(0)).toString());
        if (paymentDataRequest != null) {
            // The callback is stored and the plugin registered for activity results before the
            // sheet is launched, because the outcome comes back only through onActivityResult.
            storedCallbackContext = callbackContext;
            this.cordova.setActivityResultCallback (this);
            PaymentsClient paymentsClient = GooglePay.getPaymentsClient(this.webView.getContext(), isProduction());
            // resolveTask shows the sheet and delivers its outcome as an activity result tagged
            // with REQUEST_CODE_GOOGLE_PAY_CODE, which onActivityResult routes to
            // handleGooglePayPaymentDataResult.
            AutoResolveHelper.resolveTask(paymentsClient.loadPaymentData(paymentDataRequest), this.cordova.getActivity(), GooglePay.REQUEST_CODE_GOOGLE_PAY_CODE);
        } else {
            callbackContext.error("Failed showing the Google Pay sheet");
        }
    }

    /**
     * Handles the various responses from the Google Pay select payment sheet
     */
    private void handleGooglePayPaymentDataResult(int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                PaymentData paymentData = PaymentData.getFromIntent(data);
                try {
                    if (paymentData != null) {
                        storedCallbackContext.success(GooglePay.parsePaymentDataToJson(paymentData));
                    } else {
                        storedCallbackContext.error("Got back null payment data from the Google Pay sheet");
                    }
                } catch (JSONException e) {
                    storedCallbackContext.error("Failed parsing the Google Pay payment data: " + e.getMessage());
                }
                break;
            case Activity.RESULT_CANCELED:
                // Cancelling is reported as success with a message string, so JavaScript must tell
                // it apart from the JSON object returned for a completed payment.
                storedCallbackContext.success("User canceled the Google Pay payment");
                break;
            case AutoResolveHelper.RESULT_ERROR:
                Status status = AutoResolveHelper.getStatusFromIntent(data);
                storedCallbackContext.error("Failed getting the payment data from Google Pay: " + status.getStatusMessage());
                break;
        }
    }

    /**
     * Determine if we are currently in store build stage
     */
    private boolean isProduction() {
        // A missing preference defaults to "store", so production is used unless another stage is
        // set; case is ignored, so "STORE" also counts.
        String buildStage = preferences.getString("TALROVO_BUILD_STAGE", "store");
        return buildStage.toLowerCase().equals("store");
    }
}
