/*
 * Converts between one model type T and JSON text using org.json. Subclasses implement the two
 * abstract methods for the top-level object, and the public convert overloads wrap them with
 * parsing and toString. The protected get/put helpers treat a missing key or JSON null as Java
 * null, and they write Java null as JSONObject.NULL. Nested objects, and list elements of other
 * types, go to the shared JsonConverter by class. Dates travel as epoch milliseconds.
 */
package com.belsavik.talrovo.sdk.converters;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseConverter<T> {

    /**
     * Returned by getModelClass so code in this package can tell which model this converter
     * handles.
     */
    @Nonnull private final Class<T> modelClass;
    @Nonnull private final JsonConverter jsonConverter;

    protected BaseConverter(@Nonnull JsonConverter jsonConverter, @Nonnull Class<T> modelClass) {
        this.jsonConverter = jsonConverter;
        this.modelClass = modelClass;
    }

    /**
     * Malformed text makes the JSONObject constructor throw JSONException before the subclass sees
     * any data.
     */
    @Nonnull
    public T convert(@Nonnull String jsonString) throws JSONException {
        return convertJSONObjectToModel(new JSONObject(jsonString));
    }

    @Nonnull
    public String convert(@Nonnull T model) throws JSONException {
        return convertModelToJSONObject(model).toString();
    }

    @Nonnull
    Class<T> getModelClass() {
        return modelClass;
    }

    @Nullable
    protected String getString(@Nonnull JSONObject jsonObject, @Nonnull String key) throws JSONException {
        // isNull is true both for an absent key and for an explicit null, so both read back as
        // null. A present value that cannot be read as the requested type makes the underlying
        // getter throw JSONException.
        return jsonObject.isNull(key) ? null : jsonObject.getString(key);
    }

    protected void putString(
            @Nonnull JSONObject jsonObject,
            @Nonnull String key,
            @Nullable String value) throws JSONException {

        putObject(jsonObject, key, value);
    }

    @Nullable
    protected Double getDouble(@Nonnull JSONObject jsonObject, @Nonnull String key) throws JSONException {
        return jsonObject.isNull(key) ? null : jsonObject.getDouble(key);
    }

    protected void putDouble(
            @Nonnull JSONObject jsonObject,
            @Nonnull String key,
            @Nullable Double value) throws JSONException {

        putObject(jsonObject, key, value);
    }

    @Nullable
    protected Integer getInteger(@Nonnull JSONObject jsonObject, @Nonnull String key) throws JSONException {
        return jsonObject.isNull(key) ? null : jsonObject.getInt(key);
    }

    /**
     * Unlike the nullable overload, this never throws. A missing key, a null value or an
     * unreadable value all yield defaultValue.
     */
    protected int getInteger(
            @Nonnull JSONObject jsonObject,
            @Nonnull String key,
            int defaultValue) {

        return jsonObject.optInt(key, defaultValue);
    }

    protected void putInteger(
            @Nonnull JSONObject jsonObject,
            @Nonnull String key,
            @Nullable Integer value) throws JSONException {

        putObject(jsonObject, key, value);
    }

    @Nullable
    protected Long getLong(@Nonnull JSONObject jsonObject, @Nonnull String key) throws JSONException {
        return jsonObject.isNull(key) ? null : jsonObject.getLong(key);
    }

    protected long getLong(
            @Nonnull JSONObject jsonObject,
            @Nonnull String key,
            long defaultValue) {

        return jsonObject.optLong(key, defaultValue);
    }

    protected void putLong(
            @Nonnull JSONObject jsonObject,
            @Nonnull String key,
            @Nullable Long value) throws JSONException {

        putObject(jsonObject, key, value);
    }

    @Nullable
    protected Boolean getBoolean(@Nonnull JSONObject jsonObject, @Nonnull String key) throws JSONException {
        return jsonObject.isNull(key) ? null : jsonObject.getBoolean(key);
    }

    protected void putBoolean(
            @Nonnull JSONObject jsonObject,
            @Nonnull String key,
            @Nullable Boolean value) throws JSONException {

        putObject(jsonObject, key, value);
    }

    protected void putBigDecimal(
            @Nonnull JSONObject jsonObject,
            @Nonnull String key,
            @Nullable BigDecimal value) throws JSONException {

        putObject(jsonObject, key, value);
    }

    @Nullable
    protected BigDecimal getBigDecimal(@Nonnull JSONObject jsonObject, @Nonnull String key) throws JSONException {
        // The value passes through a double, so digits beyond double precision are lost.
        // BigDecimal.valueOf uses the double's shortest string form, so 19.99 reads back as 19.99
        // and not as the long binary expansion.
        return jsonObject.isNull(key) ? null
                : BigDecimal.valueOf(jsonObject.getDouble(key));
    }

    @Nullable
    protected Date getDate(@Nonnull JSONObject jsonObject, @Nonnull String key) throws JSONException {
        // Expects epoch milliseconds, matching putDate. For example, 0 reads back as the epoch
        // instant.
        return jsonObject.isNull(key) ? null : new Date(jsonObject.getLong(key));
    }

    protected void putDate(
            @Nonnull JSONObject jsonObject,
            @Nonnull String key,
            @Nullable Date value) throws JSONException {

        // A null Date is written as JSON null rather than skipped. A non-null Date is written as a
        // long via getTime.
        if (value == null) {
            putObject(jsonObject, key, null);
        } else {
            putObject(jsonObject, key, value.getTime());
        }
    }

    /**
     * All writers funnel through here. org.json's put with a null value removes the key, so null
     * is replaced by JSONObject.NULL to keep the key present with an explicit null.
     */
    private void putObject(
            @Nonnull JSONObject jsonObject,
            @Nonnull String key,
            @Nullable Object value) throws JSONException {

        if (value == null) {
            jsonObject.put(key, JSONObject.NULL);
        } else {
            jsonObject.put(key, value);
        }
    }

    @Nullable
    protected <ST> ST getJSONObject(
            @Nonnull JSONObject jsonObject,
            @Nonnull String key,
            @Nonnull Class<ST> valueClass) throws JSONException {

        if (jsonObject.isNull(key)) {
            return null;
        }

        // Throws JSONException if the value is present but is not a JSON object.
        JSONObject childJSONObject = jsonObject.getJSONObject(key);

        // The child is built by whichever converter JsonConverter holds for valueClass.
        return jsonConverter.convertJSONObjectToModel(childJSONObject, valueClass);
    }

    protected <ST> void putJSONObject(
            @Nonnull JSONObject jsonObject,
            @Nonnull String key,
            @Nullable ST value) throws JSONException {

        putObject(
                jsonObject,
                key,
                value == null ? null : jsonConverter.convertModelToJSONObject(value));
    }

    @Nullable
    protected <ST> List<ST> getJSONArray(
            @Nonnull JSONObject jsonObject,
            @Nonnull String key,
            @Nonnull Class<ST> valueClass) throws JSONException {

        return jsonObject.isNull(key) ? null : convertJSONArrayToList(jsonObject.getJSONArray(key), valueClass);
    }

    protected <ST> void putJSONArray(
            @Nonnull JSONObject jsonObject,
            @Nonnull String key,
            @Nullable List<ST> value) throws JSONException {

        // A null list becomes null from convertListToJSONArray and is then written as JSON null.
        putObject(jsonObject, key, convertListToJSONArray(value));
    }

    @Nonnull
    private <ST> List<ST> convertJSONArrayToList(
            @Nonnull JSONArray jsonArray,
            @Nonnull Class<ST> valueClass) throws JSONException {

        // The result may contain null entries, one for each JSON null in the array, so its size
        // always equals the array length.
        final List<ST> arrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            ST value;
            // The null check comes first so a null element never reaches getJSONObject or the
            // typed getters, which would throw on it.
            if (jsonArray.get(i).equals(JSONObject.NULL)) {
                value = null;
            } else if (needsToBeConverted(valueClass)) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                value = jsonConverter.convertJSONObjectToModel(jsonObject, valueClass);
            } else {
                value = getPrimitive(jsonArray, i, valueClass);
            }
            arrayList.add(value);
        }
        return arrayList;
    }

    @Nullable
    private <ST> JSONArray convertListToJSONArray(@Nullable List<ST> list) throws JSONException {
        if (list == null) {
            return null;
        }
        final JSONArray jsonArray = new JSONArray();
        for (ST item : list) {
            if (item == null) {
                jsonArray.put(JSONObject.NULL);
            } else if (needsToBeConverted(item.getClass())) {
                JSONObject jsonObject = jsonConverter.convertModelToJSONObject(item);
                jsonArray.put(jsonObject);
            } else {
                jsonArray.put(item);
            }
        }
        return jsonArray;
    }

    @Nonnull
    private <ST> ST getPrimitive(
            @Nonnull JSONArray jsonArray,
            int index,
            @Nonnull Class<ST> valueClass) throws JSONException {

        // Each branch uses the matching org.json typed getter, so an Integer list reads its
        // elements through getInt and a Long list through getLong.
        if (String.class.isAssignableFrom(valueClass)) {
            return (ST) jsonArray.getString(index);
        } else if (Boolean.class.isAssignableFrom(valueClass)) {
            return (ST) Boolean.valueOf(jsonArray.getBoolean(index));
        } else if (Long.class.isAssignableFrom(valueClass)) {
            return (ST) Long.valueOf(jsonArray.getLong(index));
        } else if (Double.class.isAssignableFrom(valueClass)) {
            return (ST) Double.valueOf(jsonArray.getDouble(index));
        } else if (Integer.class.isAssignableFrom(valueClass)) {
            return (ST) Integer.valueOf(jsonArray.getInt(index));
        }

        throw new JSONException("Failed parsing item at position " + index
                + " in this JSONArray:" + jsonArray.toString());
    }

    /**
     * Only these five types are handled natively, and for final classes like these
     * isAssignableFrom is an exact match. Any other class, even Float or BigDecimal, is sent to
     * JsonConverter, so a Float list element holding a bare number fails in getJSONObject.
     */
    private boolean needsToBeConverted(@Nonnull Class valueClass) {
        return !String.class.isAssignableFrom(valueClass)
                && !Boolean.class.isAssignableFrom(valueClass)
                && !Long.class.isAssignableFrom(valueClass)
                && !Double.class.isAssignableFrom(valueClass)
                && !Integer.class.isAssignableFrom(valueClass);
    }

    /**
     * Receives the already parsed object, and it must return a non-null model.
     */
    @Nonnull
    protected abstract T convertJSONObjectToModel(@Nonnull JSONObject jsonObject) throws JSONException;

    /**
     * Must return a non-null object, and the public convert turns it into text with toString.
     */
    @Nonnull
    protected abstract JSONObject convertModelToJSONObject(@Nonnull T model) throws JSONException;
}
