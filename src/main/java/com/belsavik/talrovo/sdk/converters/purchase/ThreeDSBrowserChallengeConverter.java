/*
 * Maps a ThreeDSBrowserChallenge to and from JSON as four string members, challenge HTML,
 * challenge URL, authentication script and signature, all through the BaseConverter string
 * helpers; writing emits the keys in the order the constructor takes them.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.models.purchase.ThreeDSBrowserChallenge;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreeDSBrowserChallengeConverter extends BaseConverter<ThreeDSBrowserChallenge> {

    static final String KEY_CHALLENGE_HTML = "challengeHTML";
    static final String KEY_CHALLENGE_URL = "challengeURL";
    static final String KEY_AUTHENTICATION_SCRIPT = "authenticationScript";
    static final String KEY_SIGNATURE = "signature";

    /**
     * Package-private; the class handed to BaseConverter binds this converter to
     * ThreeDSBrowserChallenge.
     */
    ThreeDSBrowserChallengeConverter(JsonConverter jsonConverter) {
        super(jsonConverter, ThreeDSBrowserChallenge.class);
    }

    @Nonnull
    @Override
    protected ThreeDSBrowserChallenge convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Four string arguments in a row must match the constructor order exactly: a swap compiles
        // and passes one field's text as another's, for example a signature read in as the
        // authentication script.
        return new ThreeDSBrowserChallenge(
                getString(jsonObject, KEY_CHALLENGE_HTML),
                getString(jsonObject, KEY_CHALLENGE_URL),
                getString(jsonObject, KEY_AUTHENTICATION_SCRIPT),
                getString(jsonObject, KEY_SIGNATURE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final ThreeDSBrowserChallenge model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_CHALLENGE_HTML, model.getChallengeHTML());
        putString(jsonObject, KEY_CHALLENGE_URL, model.getChallengeURL());
        putString(jsonObject, KEY_AUTHENTICATION_SCRIPT, model.getAuthenticationScript());
        putString(jsonObject, KEY_SIGNATURE, model.getSignature());
        return jsonObject;
    }
}
