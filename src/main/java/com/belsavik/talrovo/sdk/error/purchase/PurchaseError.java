/*
 * Error type for the ticket purchase process. The constants pair numeric codes with message texts,
 * and both constructors fix the domain to "purchase" before handing code, description and cause to
 * the base Error. The two-argument constructor delegates to the three-argument one with a null
 * cause, so every instance reaches the base class through the same super call. Codes are only
 * unique inside this domain: 101 here means no order found, while the ETA and storage error types
 * give 101 other meanings, so the domain string has to be checked alongside the code.
 */
package com.belsavik.talrovo.sdk.error.purchase;

import com.belsavik.talrovo.sdk.error.Error;

/**
 * This error represents a problem that occurs during the ticket purchase process.
 */
public class PurchaseError extends Error {

    /**
     * Domain string passed to the base Error for every instance; a code comparison only means
     * something once this value matches.
     */
    public static final String DOMAIN_PURCHASE = "purchase";

    /**
     * Message texts are matched to codes by name, for example DESCRIPTION_COULD_NOT_GET_TOKEN goes
     * with CODE_COULD_NOT_GET_TOKEN (109). Many codes below have no text constant here, so callers
     * pass their own description.
     */
    public static final String DESCRIPTION_COULD_NOT_GET_TOKEN                              = "Could not get token";
    public static final String DESCRIPTION_FAILED_MAKING_PAYMENT                            = "Failed making payment";
    public static final String DESCRIPTION_EMAIL_ADDRESS_REQUIRED                           = "Email address required to complete purchase.";
    public static final String DESCRIPTION_PAN_INVALID                                      = "The supplied PAN is invalid.";
    public static final String DESCRIPTION_CARD_EXPIRY_DATE_REQUIRED                        = "Card expiry date is required";
    public static final String DESCRIPTION_CARD_EXPIRY_DATE_FORMAT_INCORRECT                = "Card expiry date must consist of digits only in MMYY format";
    public static final String DESCRIPTION_POSTAL_CODE_REQUIRED                             = "Postal Code is required";
    public static final String DESCRIPTION_CARDHOLDER_NAME_REQUIRED                         = "Cardholder name is required";
    public static final String DESCRIPTION_SAVED_CARD_TOKEN_REQUIRED                        = "Saved card token is required.";
    public static final String DESCRIPTION_NO_SUPPORTED_PRODUCTS                            = "No products for the given selection key are supported by this version of the SDK";
    public static final String DESCRIPTION_ORIGIN_AND_DESTINATION_DO_NOT_MATCH              = "The origin and destination pair provided is not valid";
    public static final String DESCRIPTION_COULD_NOT_GET_LOCAL_ENVIRONMENT_INFO             = "You need an account to top up.";
    public static final String DESCRIPTION_COULD_NOT_CHECK_DESTINATION_AGAINST_ORIGIN       = "There was an issue checking that the destination matches the origin";
    /**
     * Guest variant of the email requirement, paired with code 133 rather than 112, so a guest
     * checkout can be told apart from the general missing-email case.
     */
    public static final String DESCRIPTION_EMAIL_ADDRESS_REQUIRED_FOR_GUESTS                = "An email address must be included when the user is on a guest account so that they can receive a purchase receipt";
    /**
     * The two "already" texts pair with codes 134 and 135, which separate an order whose purchase
     * finished from one still running. The concurrent-purchase text pairs with 136, for purchases
     * on the same order that collided.
     */
    public static final String DESCRIPTION_PURCHASE_ALREADY_SUCCEEDED                       = "The purchase for this order has already succeeded";
    public static final String DESCRIPTION_PURCHASE_ALREADY_IN_PROGRESS                     = "The purchase for this order is already in progress";
    public static final String DESCRIPTION_EFFECTIVE_PURCHASE_DATE_ENTITLEMENT_NEEDED       = "The api entitlement effective-purchase-date is required to perform a purchase with a specified date";
    public static final String DESCRIPTION_NO_FINALISED_ORDER_FOUND                         = "No finalised order found with given ID";
    /**
     * The not-found texts for card number and security code (codes 138 and 139) point the
     * integrator at the setUp method of the secure text view. Codes 140 and 141 cover a failed
     * retrieval rather than a missing value.
     */
    public static final String DESCRIPTION_PAN_NOT_FOUND                                    = "Card number not found for the selected finalised order. Ensure you have called the setUp method of the secure text view";
    public static final String DESCRIPTION_SECURITY_CODE_NOT_FOUND                          = "Security code not found for the selected finalised order. Ensure you have called the setUp method of the secure text view.";
    public static final String DESCRIPTION_FAILED_GETTING_PAN                               = "Failed getting the card number for the selected finalised order.";
    public static final String DESCRIPTION_FAILED_GETTING_SECURITY_CODE                     = "Failed getting the security code for the selected finalised order.";
    /**
     * Payzone payload generation has two preconditions with their own codes: a logged-in user
     * (161) and an IIN in sdkConfiguration (160).
     */
    public static final String DESCRIPTION_PAYZONE_USER_NOT_LOGGED_IN                       = "User is not logged in which they must be to generate a Payzone payload.";
    public static final String DESCRIPTION_IIN_NOT_FOUND                                    = "No IIN could be found in sdkConfiguration which is required to generate Payzone payloads.";
    public static final String DESCRIPTION_CONCURRENT_PURCHASE_ERROR                        = "Multiple concurrent purchases for the same order have conflicted";

    /**
     * Codes start at 100 and are not contiguous. No constant in this class uses 110, 119, 124,
     * 128, 129, 142, 143, 145 or 146, and 144 is declared further down, so check the whole list
     * before picking a new value.
     */
    public static final Integer CODE_NO_PRODUCTS_AVAILABLE                              = 100;
    public static final Integer CODE_NO_ORDER_FOUND_WITH_GIVEN_ID                       = 101;
    public static final Integer CODE_NO_PRODUCT_FOUND_WITH_GIVEN_ID                     = 102;
    public static final Integer CODE_EXCEEDS_MAX_PURCHASE_LIMIT                         = 103;
    public static final Integer CODE_QUANTITY_CANNOT_BE_NEGATIVE                        = 104;
    public static final Integer CODE_NO_PRODUCTS_SELECTED                               = 105;
    public static final Integer CODE_PRODUCTS_REQUIRE_USER_ACCOUNT                      = 106;
    public static final Integer CODE_NO_PAYMENT_OPTIONS_AVAILABLE                       = 107;
    public static final Integer CODE_FINALISE_ORDER_NOT_AVAILABLE                       = 108;
    public static final Integer CODE_COULD_NOT_GET_TOKEN                                = 109;
    /**
     * These are boxed Integer objects, so compare codes with equals. == checks identity, and only
     * boxed values from -128 to 127 are guaranteed to be cached, so two boxings of 130 need not be
     * the same object.
     */
    public static final Integer CODE_FAILED_MAKING_PAYMENT                              = 111;
    public static final Integer CODE_EMAIL_ADDRESS_REQUIRED                             = 112;
    public static final Integer CODE_PAN_INVALID                                        = 113;
    public static final Integer CODE_SECURITY_CODE_INCORRECT                            = 114;
    public static final Integer CODE_SECURITY_CODE_LENGTH_INCORRECT                     = 115;
    public static final Integer CODE_SECURITY_CODE_FORMAT_INCORRECT                     = 116;
    public static final Integer CODE_SECURITY_CODE_EMPTY                                = 117;
    public static final Integer CODE_NO_FINALISED_ORDER_FOUND                           = 118;
    public static final Integer CODE_CARD_EXPIRY_DATE_REQUIRED                          = 120;
    public static final Integer CODE_CARD_EXPIRY_DATE_FORMAT_INCORRECT                  = 121;
    public static final Integer CODE_POSTAL_CODE_REQUIRED                               = 122;
    public static final Integer CODE_CARDHOLDER_NAME_REQUIRED                           = 123;
    public static final Integer CODE_SAVED_CARD_TOKEN_REQUIRED                          = 125;
    public static final Integer CODE_EXTERNAL_PROVISIONING_PURCHASE_MODE_NOT_FOUND      = 126;
    public static final Integer CODE_EXTERNAL_MPG_PURCHASE_MODE_NOT_FOUND               = 127;
    public static final Integer CODE_NO_SUPPORTED_PRODUCTS                              = 130;
    public static final Integer CODE_ORIGIN_AND_DESTINATION_DO_NOT_MATCH                = 131;
    public static final Integer CODE_COULD_NOT_CHECK_DESTINATION_AGAINST_ORIGIN         = 132;
    public static final Integer CODE_EMAIL_ADDRESS_REQUIRED_FOR_GUESTS                  = 133;
    public static final Integer CODE_PURCHASE_ALREADY_SUCCEEDED                         = 134;
    public static final Integer CODE_PURCHASE_ALREADY_IN_PROGRESS                       = 135;
    public static final Integer CODE_CONCURRENT_PURCHASE_ERROR                          = 136;
    public static final Integer CODE_EFFECTIVE_PURCHASE_DATE_ENTITLEMENT_NEEDED         = 137;
    public static final Integer CODE_PAN_NOT_FOUND                                      = 138;
    public static final Integer CODE_SECURITY_CODE_NOT_FOUND                            = 139;
    public static final Integer CODE_FAILED_GETTING_PAN                                 = 140;
    public static final Integer CODE_FAILED_GETTING_SECURITY_CODE                       = 141;
    public static final Integer CODE_TOP_UP_USER_NOT_LOGGED_IN                          = 147;
    public static final Integer CODE_COULD_NOT_GET_LOCAL_ENVIRONMENT_INFO               = 148;
    public static final Integer CODE_TOP_UP_INFO_NOT_FOUND                              = 149;
    /**
     * Amount-range codes: 150 is for an amount above the maximum, 151 for one below the minimum,
     * and 155 separately for an amount above the integer maximum.
     */
    public static final Integer CODE_AMOUNT_ABOVE_MAX                                   = 150;
    public static final Integer CODE_AMOUNT_BELOW_MIN                                   = 151;
    /**
     * Stored-value payment codes 152 to 156 give separate failures for a missing logged-in user
     * (152), insufficient balance (153), an altered stored value (154) and a missing stored-value
     * entitlement (156).
     */
    public static final Integer CODE_LOGGED_IN_USER_REQUIRED_FOR_STORE_VALUE_PAY        = 152;
    public static final Integer CODE_INSUFFICIENT_FUNDS_IN_STORED_VALUE                 = 153;
    public static final Integer CODE_STORED_VALUE_ALTERED                               = 154;
    public static final Integer CODE_AMOUNT_ABOVE_INTEGER_MAX                           = 155;
    public static final Integer CODE_STORED_VALUE_ENTITLEMENT_REQUIRED                  = 156;
    /**
     * Split-payment checks: each part must reach the minimum split amount (157), and the parts
     * must add up to the payment due (158). For example, parts of 300 and 400 against 1000 due sum
     * to 700, so 158 applies. Code 162 rejects combining a split payment with secure payments, and
     * 168 marks split payment as not supported.
     */
    public static final Integer CODE_SPLIT_PAYMENT_AMOUNT_LESS_THAN_MIN_SPLIT_PAYMENT_AMOUNT = 157;
    public static final Integer CODE_SUM_OF_SPLIT_PAYMENT_AMOUNTS_NOT_EQUAL_TO_THE_PAYMENT_DUE = 158;
    public static final Integer CODE_CANNOT_VERIFY_PAYMENT_DATA_CLASS = 159;
    public static final Integer CODE_IIN_NOT_FOUND        = 160;
    public static final Integer CODE_PAYZONE_USER_NOT_LOGGED_IN        = 161;
    public static final Integer CODE_SPLIT_PAYMENT_DOES_NOT_SUPPORT_SECURE_PAYMENTS = 162;

    //Purchase Mode related
    public static final Integer CODE_SDK_PURCHASE_MODE_NOT_FOUND                         = 144;
    /**
     * Numbering resumes at 163 after 162. Codes 163 to 167 report missing or empty inputs, held
     * apart from the "required" codes 112, 122, 123 and 125 for similar fields.
     */
    public static final Integer CODE_NO_TOP_UP_INFO_FOUND               = 163;
    public static final Integer CODE_TOKEN_MISSING_OR_EMPTY             = 164;
    public static final Integer CODE_CARDHOLDER_NAME_MISSING_OR_EMPTY   = 165;
    public static final Integer CODE_POSTCODE_MISSING_OR_EMPTY          = 166;
    public static final Integer CODE_EMAIL_ADDRESS_MISSING_OR_EMPTY     = 167;
    public static final Integer CODE_SPLIT_PAYMENT_NOT_SUPPORTED        = 168;


    /**
     * Used for errors with no underlying cause; it forwards null so the three-argument constructor
     * stays the only path to the base Error.
     */
    public PurchaseError(Integer domainCode, String description){
        this(domainCode, description, null);
    }

    /**
     * Takes the lower-level Error as cause. The domain stays "purchase" whatever the cause's
     * domain is, so the cause's own code keeps its meaning only together with its own domain.
     */
    public PurchaseError(Integer domainCode, String description, Error cause) {
        super(DOMAIN_PURCHASE, domainCode, description, cause);
    }
}
