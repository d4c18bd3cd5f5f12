/*
 * Checks the JSON converter built from the converters module. A model goes to a JSON string and
 * back into an equal-valued object, and an unset field is written as an explicit null key. Bad
 * text, a wrong top-level shape, a missing required field, or a type with no registered converter
 * must each raise JSONException.
 */
package com.belsavik.talrovo.sdk.converters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belsavik.talrovo.sdk.models.common.Money;
import com.belsavik.talrovo.sdk.models.common.TextBlock;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class JsonConverterTest {

    /**
     * The locator is built from the converters module alone, so the test drives the converter
     * exactly as that module wires it.
     */
    private final JsonConverter jsonConverter = new ServiceLocator(
            Collections.singletonList(new ConvertersModule())).get(JsonConverter.class);

    @Test
    public void aModelGoesToJsonAndBack() throws JSONException {
        String json = jsonConverter.convert(new Money(1999, "EUR"));
        JSONObject jsonObject = new JSONObject(json);
        assertEquals(1999, jsonObject.getLong("amount"));
        assertEquals("EUR", jsonObject.getString("currencyCode"));

        Money money = jsonConverter.convert(json, Money.class);
        assertEquals(1999, money.getAmount());
        assertEquals("EUR", money.getCurrencyCode());

        // A missing value is written as an explicit null and read back as null.
        String textJson = jsonConverter.convert(new TextBlock("Help", null));
        assertTrue(new JSONObject(textJson).has("body"));
        TextBlock textBlock = jsonConverter.convert(textJson, TextBlock.class);
        assertEquals("Help", textBlock.getTitle());
        assertNull(textBlock.getBody());
    }

    @Test
    public void malformedJsonAMissingFieldAndAModelWithoutConverterFail() {
        // Each input fails for its own reason: the first stops before its closing brace, the
        // second is an array where an object is required, and the third has no currencyCode.
        for (String json : new String[] {"{\"amount\": 12", "[]", "{\"amount\": 12}"}) {
            try {
                jsonConverter.convert(json, Money.class);
                fail("read " + json);
            } catch (JSONException expected) {
                // expected
            }
        }
        try {
            // StringBuilder has no converter in the module, so writing it must throw JSONException
            // rather than produce any output.
            jsonConverter.convert(new StringBuilder("no converter"));
            fail("wrote a model that has no converter");
        } catch (JSONException expected) {
            // expected
        }
    }
}
