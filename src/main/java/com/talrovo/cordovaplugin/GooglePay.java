package com.talrovo.cordovaplugin;

import android.content.Context;

import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to perform some abstraction of Google Pay APIs
 */
public class GooglePay {

    /**
     * Arbitrary request code for GooglePay related events
     */
    public static final int REQUEST_CODE_GOOGLE_PAY_CODE = 900913;

    /**
     * Create a new payments client used for Google Pay requests
     *
     * @param isProduction      - Store build stages use production environment
     * @return                  - Payments client for the appropriate environment
     */
    public static PaymentsClient getPaymentsClient(Context context, boolean isProduction) {
        Wallet.WalletOptions walletOptions = new Wallet.WalletOptions.Builder()
                .setEnvironment(isProduction
                        ? WalletConstants.ENVIRONMENT_PRODUCTION
                        : WalletConstants.ENVIRONMENT_TEST)
                .build();

        return Wallet.getPaymentsClient(context, walletOptions);
    }

    /**
     * Generate isReadyToPay structure required by Google Pay
     *
     * @param networks - Supported card networks
     * @param methods  - Supported authentication methods
     */
    public static JSONObject getIsReadyToPayRequest(JSONArray networks, JSONArray methods) throws JSONException {
        // The readiness check sends the card method without a tokenization specification, so it
        // needs no gateway details.
        return getBaseRequest()
                .put("allowedPaymentMethods", new JSONArray()
                        .put(getBaseCardPaymentMethod(networks, methods)));
    }

    /**
     * Generate PaymentDataRequest structure for Google Pay
     */
    public static JSONObject getPaymentDataRequest(JSONObject googlePayPayload) throws JSONException {
        // Throws JSONException if googlePayGatewayInfo or transactionInfo is missing, before any
        // request is built.
        JSONObject cardPaymentMethod = getCardPaymentMethod(googlePayPayload.getJSONObject("googlePayGatewayInfo"));
        JSONObject transactionInfo = googlePayPayload.getJSONObject("transactionInfo");
        JSONObject paymentDataRequest = getBaseRequest();

        paymentDataRequest.put(
                "allowedPaymentMethods", new JSONArray().put(cardPaymentMethod));

        // Only the three listed fields of transactionInfo are copied; any other fields in the
        // payload are dropped.
        paymentDataRequest.put("transactionInfo", new JSONObject()
                .put("totalPrice", GooglePay.convertPriceToGooglePayFormat(transactionInfo.getString("totalPrice"),
                        transactionInfo.getString("currencyCode")))
                .put("totalPriceStatus", transactionInfo.getString("totalPriceStatus"))
                .put("currencyCode", transactionInfo.getString("currencyCode")));

        // emailRequired makes the sheet return an email, which parsePaymentDataToJson reads as a
        // required field.
        paymentDataRequest.put("emailRequired", true);

        return paymentDataRequest;
    }

    /**
     * Flattens the Google Pay response into the four fields the JavaScript layer uses.
     */
    public static JSONObject parsePaymentDataToJson(PaymentData paymentData) throws JSONException {
        JSONObject paymentDataObject = new JSONObject(paymentData.toJson());


        // Extract the individual fields required from PaymentData
        String billingPostcode = paymentDataObject.getJSONObject("paymentMethodData").getJSONObject("info").getJSONObject("billingAddress").getString("postalCode");
        // The billing address is present because every card method asks for
        // billingAddressRequired; a missing field throws JSONException.
        String cardholderName = paymentDataObject.getJSONObject("paymentMethodData").getJSONObject("info").getJSONObject("billingAddress").getString("name");
        String emailAddress = paymentDataObject.getString("email");
        String token = paymentDataObject.getJSONObject("paymentMethodData").getJSONObject("tokenizationData").getString("token");

        // Re-map values into our desired structure
        JSONObject paymentDataRequestObject = new JSONObject();
        paymentDataRequestObject.put("billingPostcode", billingPostcode);
        paymentDataRequestObject.put("cardholderName", cardholderName);
        paymentDataRequestObject.put("emailAddress", emailAddress);
        paymentDataRequestObject.put("token", token);

        return paymentDataRequestObject;
    }

    /*
     *****************************************************************************
     *
     * Private helper methods
     *
     *****************************************************************************
     */

    /**
     * Generate common structure for Google Pay requests
     */
    private static JSONObject getBaseRequest() throws JSONException {
        // Every request declares API version 2.0, and the field names used here follow that
        // version.
        return new JSONObject()
                .put("apiVersion", 2)
                .put("apiVersionMinor", 0);
    }

    /**
     * Generate common structure for Google Pay card information
     */
    private static JSONObject getBaseCardPaymentMethod(JSONArray networks, JSONArray methods) throws JSONException {
        return new JSONObject()
                .put("type", "CARD")
                .put("parameters", new JSONObject()
                        .put("allowedCardNetworks", networks)
                        .put("allowedAuthMethods", methods)
                        .put("billingAddressRequired", true));
    }

    /**
     * Generate card info provided by our backend
     */
    private static JSONObject getCardPaymentMethod(JSONObject googlePayGatewayInfo) throws JSONException {
        JSONObject tokenizationSpecification = new JSONObject();

        // PAYMENT_GATEWAY tokenization makes the returned token something the named gateway can
        // read, not raw card data.
        tokenizationSpecification.put("type", "PAYMENT_GATEWAY");
        tokenizationSpecification.put("parameters", new JSONObject()
                .put("gateway", googlePayGatewayInfo.getString("gateway"))
                .put("gatewayMerchantId", googlePayGatewayInfo.getString("gatewayMerchantId")));

        JSONObject cardPaymentMethod = getBaseCardPaymentMethod(
                googlePayGatewayInfo.getJSONArray("networks"),
                googlePayGatewayInfo.getJSONArray("methods"));
        cardPaymentMethod.put("tokenizationSpecification", tokenizationSpecification);

        return cardPaymentMethod;
    }

    /**
     * Converts price given by backend to format required by the Google Pay API
     */
    private static String convertPriceToGooglePayFormat(String priceToConvert, String currencyCode) {
        // Yen does not use pennies, so we do not need to divide by 100
        if (currencyCode.equals("JPY")) {
            // When the code is "JPY" the price is passed through unchanged, with no minor-unit
            // split.
            return priceToConvert;
        } else {
            // The backend price is in minor units, so 1250 becomes "12.50" and 5 becomes "0.05". A
            // non-numeric string throws NumberFormatException. The point is always a full stop,
            // whatever the device's locale, as the Google Pay API reads it.
            return new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US))
                    .format(Double.valueOf(priceToConvert) / 100);
        }
    }
}
