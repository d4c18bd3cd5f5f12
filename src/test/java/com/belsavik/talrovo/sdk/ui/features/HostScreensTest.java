/*
 * Drives the example host's JsBridge with Talrovo plug-in actions, then checks two SDK views that
 * a host embeds. BarcodeTokenFragment must show an Aztec code that carries the account's token,
 * redraw it as time passes and show an error after logout. SecureEditText fields must show only
 * bullets while the digits typed into them still pay for an order. Each test starts from init and
 * login against a freshly started BackEnd. Results of work that runs off the main thread are
 * waited for with await, which keeps draining the main looper.
 */
package com.belsavik.talrovo.sdk.ui.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;
import com.belsavik.talrovo.sdk.R;
import com.belsavik.talrovo.sdk.models.purchase.FinalisedOrder;
import com.belsavik.talrovo.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.talrovo.sdk.ui.features.abt.BarcodeTokenFragment;
import com.belsavik.talrovo.sdk.ui.features.purchase.SecureEditText;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.aztec.AztecReader;
import com.google.zxing.common.HybridBinarizer;
import com.talrovo.example.JsBridge;
import com.talrovo.example.RunExample;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.BackEnd;
import standin.keystore.AndroidKeyStoreStandIn;

/**
 * The SDK's parts that a host app puts in its own screens: the account's barcode and the secure
 * card entry fields, in the example host, on the SDK the Talrovo plug-in's init builds, against
 * the back end's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostScreensTest {

    /**
     * Started in startHost and stopped in stopBackEnd around every test.
     */
    private BackEnd backEnd;
    private JsBridge bridge;
    /**
     * Looked up by the brand id and stage joined with a hyphen, which match the init arguments.
     */
    private AndroidTalroVoSdk sdk;

    @Before
    public void startHost() throws Exception {
        AndroidKeyStoreStandIn.install();
        backEnd = BackEnd.start(RunExample.backEndPort());
        bridge = new JsBridge();
        // init must answer OK before getInstance can return the SDK it builds.
        ok("init", "[{\"brandId\":\"demo\",\"stage\":\"test\",\"colorPrimary\":\"#2E7D32\","
                + "\"colorSecondary\":\"#A5D6A7\",\"colorText\":\"#FFFFFF\"}]");
        sdk = AndroidTalroVoSdk.getInstance("demo-test");
        // Logs in, so both tests run with an account; the barcode test later ends this session.
        ok("accountLogin", "[{\"username\":\"rider@example.com\",\"password\":\"travel-far-1\",\"deviceChange\":false}]");
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    /** The plug-in's answer to an action, which must succeed. */
    private String ok(final String action, final String args) throws Exception {
        String answer = null;
        // exec can return several callbacks; only the one whose id is the latest issued for the
        // Talrovo service is this action's answer.
        for (final JsBridge.Callback callback : bridge.exec("Talrovo", action, args)) {
            if (callback.callbackId.equals(bridge.lastCallbackId("Talrovo"))) {
                // The message carries the action and the callback, so a failed status is readable.
                assertEquals(action + " " + callback, PluginResult.Status.OK.ordinal(), callback.status);
                answer = callback.message;
            }
        }
        // Null when no callback carried the latest id.
        return answer;
    }

    /** Runs the main thread until the condition holds: the screens' work ends there. */
    private static void await(final BooleanSupplier condition) throws Exception {
        // Measured in wall-clock time, because the loop sleeps for real between drains.
        final long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline);
            // The pause gives other threads time to post their results before the looper is
            // drained again.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String decodeAztec(final Bitmap bitmap) throws Exception {
        // One int per pixel in row order, with the bitmap's width as the stride.
        final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // zxing throws when it finds no Aztec symbol, which fails the test.
        return new AztecReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void theAccountsBarcodeIsShownRenewedAndTakenAwayAtLogout() throws Exception {
        // The account is enrolled first, and then its token is read.
        ok("enrolMobileBarcode", "[]");
        final String tokenId = new JSONObject(ok("getBarcodeToken", "[]")).getString("tokenId");
        final BarcodeTokenFragment fragment = BarcodeTokenFragment.newInstance(sdk);
        // commitNow adds the fragment synchronously, so its view exists on the next line.
        bridge.activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final ImageView image = fragment.requireView().findViewById(R.id.barcode_image_view);
        await(() -> image.getDrawable() != null);

        final Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The Aztec text is Base64. ISO-8859-1 maps each decoded byte to exactly one char, so the
        // token id can be searched for inside binary data.
        final String payload = new String(Base64.getDecoder().decode(decodeAztec(shown)), StandardCharsets.ISO_8859_1);
        assertTrue(payload, payload.contains(tokenId));
        // Drawn again every two seconds, with the time it is shown in it.
        Thread.sleep(1000);
        // The real sleep moves the wall clock by a second, and advancing the looper by two seconds
        // lets the next redraw run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // sameAs compares pixels, so a redraw that produced the same picture would fail here.
        assertFalse(shown.sameAs(((BitmapDrawable) image.getDrawable()).getBitmap()));

        ok("accountLogout", "[]");
        final TextView error = fragment.requireView().findViewById(R.id.barcode_error_text_view);
        // After logout the fragment shows its error view, and the text there must name error 3.
        await(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(error.getText().toString(), error.getText().toString().contains("error 3"));
    }

    @Test
    public void cardDetailsTypedIntoSecureFieldsAreKeptOutOfThemAndPayForTheOrder() throws Exception {
        // Builds an order with one of product 101 and finalises it; the returned id ties the
        // secure fields to that order.
        ok("purchaseCreateOrderWithSelectionKeys", "[\"single\"]");
        ok("purchaseAddProduct", "[{\"productId\":101,\"quantity\":1}]");
        final String orderId = new JSONObject(ok("purchaseFinaliseOrder", "[]")).getString("finalisedOrderId");

        final SecureEditText cardNumber = new SecureEditText(bridge.activity);
        // setUp gives the field the SDK, the order and the kind of data it takes.
        cardNumber.setUp(sdk, orderId, SecureEditText.Type.PAYMENT_CARD_NUMBER);
        cardNumber.append("4000");
        // Fourteen digits so far: 40000576556655.
        cardNumber.append("0576556655");
        // A mistyped digit put right
        cardNumber.getText().replace(6, 7, "6");
        // Sixteen digits now, ending in 5556.
        cardNumber.append("56");
        final SecureEditText securityCode = new SecureEditText(bridge.activity);
        securityCode.setUp(sdk, orderId, SecureEditText.Type.SECURITY_CODE);
        securityCode.append("123");
        // Sixteen bullets and three bullets: the fields show one mask per digit typed and never
        // the digits.
        assertEquals("\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022", cardNumber.getText().toString());
        assertEquals("\u2022\u2022\u2022", securityCode.getText().toString());

        final FinalisedOrder order = sdk.getPurchaseUseCases().getFinalisedOrderById(orderId).getResponse();
        final SecureNewCardPaymentData card = new SecureNewCardPaymentData.Builder().setCardholderName("A Rider")
                .setCardExpiryDate("1230").setPostalCode("AB1 2CD").setEmailAddress("rider@example.com").setShouldSave(true).build();
        // Switches the back end to report payments as paid before the purchase is completed.
        backEnd.setPaymentsPaid(true);
        // The payment data carries no card number or security code; those come only from the
        // secure fields set up for this order.
        assertFalse(sdk.getPurchaseUseCases().completePurchase(order, card, null).hasFailed());
        // The card the back end saved is the one typed.
        final JSONArray savedCards = new JSONArray(ok("purchaseGetSavedCards", "[]"));
        // As traced above, the sixteen typed digits end in 5556.
        assertEquals("5556", savedCards.getJSONObject(0).getString("lastFour"));
    }
}
