/*
 * Tests the TalrovoNative plugin's actions by sending each one, with its JSON array of arguments,
 * through the example host's JsBridge. Each call should come back with exactly one callback, whose
 * status and message are then checked. A new bridge is built before every test. PaymentsClient's
 * static payment data is cleared after every test, so data set by one test never reaches another.
 * The locale test restores the default locale even when an assertion fails.
 */
package com.talrovo.cordovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.google.android.gms.wallet.PaymentsClient;
import com.talrovo.example.JsBridge;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;

/** TalrovoNative's actions, called as cordova.js calls them, through the example host. */
@RunWith(RobolectricTestRunner.class)
public class TalrovoNativeTest {

    /**
     * Gateway details, passed bare as the argument to isPlatformPaymentAvailable and nested inside
     * PAYMENT.
     */
    private static final String GATEWAY = "{\"gateway\":\"example\",\"gatewayMerchantId\":\"m1\",\"networks\":[\"VISA\"],\"methods\":[\"PAN_ONLY\"]}";
    /**
     * A one-element argument array; totalPrice "1250" is in minor units, so it becomes 12.50 GBP
     * on the sheet.
     */
    private static final String PAYMENT = "[{\"googlePayGatewayInfo\":" + GATEWAY
            + ",\"transactionInfo\":{\"totalPrice\":\"1250\",\"totalPriceStatus\":\"FINAL\",\"currencyCode\":\"GBP\"}}]";

    private JsBridge bridge;

    @Before
    public void startHost() {
        bridge = new JsBridge();
    }

    @After
    public void unpaid() {
        // With no payment data set, googlePayRequest answers as a user cancel, which
        // googlePaySheet relies on for its first call.
        PaymentsClient.setPaymentData(null);
    }

    private JsBridge.Callback call(final String action, final String args) throws Exception {
        List<JsBridge.Callback> callbacks = bridge.exec("TalrovoNative", action, args);
        // Requires exactly one callback and prints the whole list on failure; exitApp can't use
        // this helper because it sends none.
        assertEquals(callbacks.toString(), 1, callbacks.size());
        return callbacks.get(0);
    }

    private static void assertAnswer(final PluginResult.Status status, final String message, final JsBridge.Callback callback) {
        // The callback stores its status as an int, so the enum's ordinal is what gets compared.
        assertEquals(callback.toString(), status.ordinal(), callback.status);
        assertEquals(message, callback.message);
    }

    @Test
    public void helloAndNoOps() throws Exception {
        assertAnswer(PluginResult.Status.OK, "Hello from the native layer", call("hello", "[]"));
        assertAnswer(PluginResult.Status.OK, "OK", call("passSuppressionEnable", "[]"));
        assertAnswer(PluginResult.Status.OK, "OK", call("passSuppressionDisable", "[]"));
    }

    @Test
    public void credentialsAndApplePayAreRefused() throws Exception {
        for (String action : new String[] {"userCredentialsRead", "userCredentialsStore", "userCredentialsDelete"}) {
            assertAnswer(PluginResult.Status.ERROR, "We don't handle credentials on Android because it doesn't have a secure storage.",
                    call(action, "[]"));
        }
        for (String action : new String[] {"applePayRequest", "applePayConfirm"}) {
            assertAnswer(PluginResult.Status.ERROR, "Calling ApplePay methods on Android. Something is wrong.", call(action, "[]"));
        }
    }

    @Test
    public void screenBrightnessAndCapture() throws Exception {
        WindowManager.LayoutParams attributes = bridge.activity.getWindow().getAttributes();
        call("maximiseScreenBrightness", "[]");
        // 1.0 is full brightness; -1.0 below is Android's value for no override, which hands
        // brightness back to the system.
        assertEquals(1.0f, attributes.screenBrightness, 0f);
        call("resetScreenBrightness", "[]");
        assertEquals(-1.0f, attributes.screenBrightness, 0f);

        call("screenCaptureDisable", "[]");
        // Disabling capture sets the FLAG_SECURE bit on the window, and enabling clears it again.
        assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertAnswer(PluginResult.Status.OK, "OK", call("screenCaptureEnable", "[]"));
        assertEquals(0, attributes.flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void platformPaymentIsNotAvailable() throws Exception {
        // Not ready is error code 0, apart from a failure's message
        assertAnswer(PluginResult.Status.ERROR, "0", call("isPlatformPaymentAvailable", "[" + GATEWAY + "]"));
        // With no networks key, the JSON lookup's exception message is passed back unchanged as
        // the error.
        assertAnswer(PluginResult.Status.ERROR, "No value for networks", call("isPlatformPaymentAvailable", "[{\"methods\":[]}]"));
    }

    @Test
    public void googlePaySheet() throws Exception {
        assertAnswer(PluginResult.Status.OK, "User canceled the Google Pay payment", call("googlePayRequest", PAYMENT));

        PaymentsClient.setPaymentData("{\"email\":\"ann@example.com\",\"paymentMethodData\":{\"info\":{\"billingAddress\":"
                + "{\"name\":\"Ann Example\",\"postalCode\":\"AB1 2CD\"}},\"tokenizationData\":{\"token\":\"tok-1\"}}}");
        // The result is built from nested fields: billingAddress postalCode becomes
        // billingPostcode, its name becomes cardholderName, email becomes emailAddress, and
        // tokenizationData token becomes token.
        JSONObject payment = new JSONObject(call("googlePayRequest", PAYMENT).message);
        assertEquals("AB1 2CD", payment.getString("billingPostcode"));
        assertEquals("Ann Example", payment.getString("cardholderName"));
        assertEquals("ann@example.com", payment.getString("emailAddress"));
        assertEquals("tok-1", payment.getString("token"));

        // Without transactionInfo, the request fails with the JSON lookup's message.
        assertAnswer(PluginResult.Status.ERROR, "No value for transactionInfo",
                call("googlePayRequest", "[{\"googlePayGatewayInfo\":" + GATEWAY + "}]"));
    }

    @Test
    public void theSheetsPriceIsInMajorUnitsWithAPointInEveryLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // German formatting uses a comma as the decimal separator, so this checks that the price
        // text ignores the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("12.50", totalPrice("1250", "GBP"));
            // JPY has no minor unit, so 500 stays 500 with no decimal point.
            assertEquals("500", totalPrice("500", "JPY"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    private static String totalPrice(final String price, final String currencyCode) throws Exception {
        JSONObject payload = new JSONObject("{\"googlePayGatewayInfo\":" + GATEWAY + "}").put("transactionInfo",
                new JSONObject().put("totalPrice", price).put("totalPriceStatus", "FINAL").put("currencyCode", currencyCode));
        // Calls the request builder directly, without the bridge, and reads back the formatted
        // price.
        return GooglePay.getPaymentDataRequest(payload).getJSONObject("transactionInfo").getString("totalPrice");
    }

    @Test
    public void exitAndUnknownAction() throws Exception {
        assertAnswer(PluginResult.Status.INVALID_ACTION, "Invalid action", call("noSuchAction", "[]"));
        // exitApp sends no callback and only finishes the activity.
        assertEquals(0, bridge.exec("TalrovoNative", "exitApp", "[]").size());
        assertTrue(bridge.activity.isFinishing());
    }
}
