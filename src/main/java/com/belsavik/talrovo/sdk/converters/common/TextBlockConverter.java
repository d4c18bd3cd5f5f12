/*
 * Converts a TextBlock to and from a JSON object with a "title" string and a "body" string.
 */
package com.belsavik.talrovo.sdk.converters.common;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.models.common.TextBlock;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class TextBlockConverter extends BaseConverter<TextBlock> {

    static final String KEY_TITLE = "title";
    static final String KEY_BODY = "body";

    /**
     * Package-private; CommonConvertersProvider creates it with the shared JsonConverter.
     */
    TextBlockConverter(JsonConverter jsonConverter) {
        super(jsonConverter, TextBlock.class);
    }

    @Nonnull
    @Override
    protected TextBlock convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Both keys go through the base class getString helper, not the JSONObject.getString that
        // MoneyConverter uses for its required keys.
        return new TextBlock(getString(jsonObject, KEY_TITLE), getString(jsonObject, KEY_BODY));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TextBlock model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // Writes title and body under the same keys the reader uses, so both round-trip.
        putString(jsonObject, KEY_TITLE, model.getTitle());
        putString(jsonObject, KEY_BODY, model.getBody());
        return jsonObject;
    }
}
