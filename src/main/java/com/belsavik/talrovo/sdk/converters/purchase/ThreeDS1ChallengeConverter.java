/*
 * Maps a ThreeDS1Challenge to and from JSON as five string members: issuer URL, paReq, md, term
 * URL and challenge HTML, all read and written through the BaseConverter string helpers.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.models.purchase.ThreeDS1Challenge;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreeDS1ChallengeConverter extends BaseConverter<ThreeDS1Challenge> {

    static final String KEY_ISSUER_URL = "issuerURL";
    static final String KEY_PA_REQ = "paReq";
    static final String KEY_MD = "md";
    static final String KEY_TERM_URL = "termURL";
    /**
     * Same key text as KEY_CHALLENGE_HTML in ThreeDSBrowserChallengeConverter, so both challenge
     * shapes carry their HTML under one name.
     */
    static final String KEY_CHALLENGE_HTML = "challengeHTML";

    ThreeDS1ChallengeConverter(JsonConverter jsonConverter) {
        super(jsonConverter, ThreeDS1Challenge.class);
    }

    @Nonnull
    @Override
    protected ThreeDS1Challenge convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // All five arguments are strings, so their order is all that ties each key to its field;
        // it must match the constructor (issuer URL, paReq, md, term URL, challenge HTML), since a
        // swap compiles and silently mislabels values.
        return new ThreeDS1Challenge(
                getString(jsonObject, KEY_ISSUER_URL),
                getString(jsonObject, KEY_PA_REQ),
                getString(jsonObject, KEY_MD),
                getString(jsonObject, KEY_TERM_URL),
                getString(jsonObject, KEY_CHALLENGE_HTML));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final ThreeDS1Challenge model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_ISSUER_URL, model.getIssuerURL());
        putString(jsonObject, KEY_PA_REQ, model.getPaReq());
        putString(jsonObject, KEY_MD, model.getMd());
        putString(jsonObject, KEY_TERM_URL, model.getTermURL());
        putString(jsonObject, KEY_CHALLENGE_HTML, model.getChallengeHTML());
        return jsonObject;
    }
}
