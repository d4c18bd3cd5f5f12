/*
 * Adapts an org.json JSONObject to the IJSONObject interface, with every read and write going to
 * the single wrapped object in jsonObject. Getters turn a JSONException into a sentinel (null,
 * false or the type's MIN_VALUE), so callers use has first when a stored value could equal the
 * sentinel. Setters instead rethrow JSONException as RuntimeException. Nested objects cross the
 * interface as JSONObjectWrapper, whose field is read directly, so objects passed to put, putArray
 * and mergeIn must be instances of this class.
 */
package com.talrovo.android.platform.json;

import com.talrovo.platform.json.IJSONArray;
import com.talrovo.platform.json.IJSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectWrapper implements IJSONObject {

    /**
     * Package-visible so that JSONArrayWrapper.put and the casts in this class can reach the
     * underlying object without a getter.
     */
    final JSONObject jsonObject;

    public JSONObjectWrapper(String jsonString) throws JSONException {
        jsonObject = new JSONObject(jsonString);
    }

    public JSONObjectWrapper(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObjectWrapper() {
        this(new JSONObject());
    }

    @Override
    public boolean has(String key) {
        return jsonObject.has(key);
    }

    @Override
    public String getString(String key) {
        try {
            return jsonObject.getString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public int getInt(String key) {
        try {
            return jsonObject.getInt(key);
        } catch (JSONException e) {
            // Integer.MIN_VALUE marks a missing or unconvertible value; a stored -2147483648 reads
            // the same, so has is needed to tell the two apart.
            return Integer.MIN_VALUE;
        }
    }

    @Override
    public void remove(String key) {
        jsonObject.remove(key);
    }

    @Override
    public void put(String key, IJSONObject value) {
        try {
            // A null value goes straight to JSONObject.put, which removes the key rather than
            // storing JSON null; a non-null value must be a JSONObjectWrapper or the cast throws.
            jsonObject.put(key, value == null ? null : ((JSONObjectWrapper) value).jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void putInt(String key, int value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void putString(String key, String string) {
        try {
            jsonObject.put(key, string);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public IJSONObject get(String key) {
        try {
            return new JSONObjectWrapper(jsonObject.getJSONObject(key));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getJSONString() {
        return jsonObject.toString();
    }

    @Override
    public byte[] getJSONUTF8Bytes() {
        try {
            return jsonObject.toString().getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object[] getArray(String key) {

        try {
            JSONArray array = jsonObject.getJSONArray(key);
            if (array != null) {
                int length = array.length();
                Object[] list = new Object[length];
                // Example: ["a", 3, {"x":1}] becomes {"a", 3, wrapper of {"x":1}}; an element such
                // as 1.5, true or a nested array reaches the throw below, which the JSONException
                // catch does not intercept.
                for (int iii = 0; iii < length; iii++) {
                    Object object = array.get(iii);
                    if ((object instanceof String) || (object instanceof Integer)) {
                        list[iii] = object;
                    }
                    else if (object instanceof JSONObject) {
                        list[iii] = new JSONObjectWrapper((JSONObject) object);
                    }
                    else {
                        throw new RuntimeException(
                            "Unsupported type in array: " + object.getClass());
                    }
                }
                return list;
            }
        } catch (JSONException e) {
        }

        // Reached when the key is missing or its value is not an array, since getJSONArray then
        // throws JSONException.
        return null;
    }

    @Override
    public IJSONArray getJSONArray(String key) {
        try {
            return new JSONArrayWrapper(jsonObject.getJSONArray(key));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void putArray(String key, Object[] value) {
        JSONArray array = new JSONArray();
        // The value array itself must not be null; a null element, like any type other than
        // String, Integer or JSONObjectWrapper, throws RuntimeException before the key is touched,
        // so a failed call leaves the existing entry unchanged.
        for (int iii = 0; iii < value.length; iii++) {
            Object object = value[iii];
            if ((object instanceof String) || (object instanceof Integer)) {
                array.put(object);
            } else if (object instanceof JSONObjectWrapper) {
                array.put(((JSONObjectWrapper)object).jsonObject);
            } else {
                throw new RuntimeException(
                    "Unsupported type in array: " + (object == null ? "null" : object.getClass()));
            }
        }
        try {
            jsonObject.put(key, array);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void putJSONArray(String key, IJSONArray value) {

        if (value == null) {
            // Passing null deletes the entry instead of storing an empty array.
            remove(key);
            return;
        }

        try {
            JSONArray array = new JSONArray();
            for (int iii = 0; iii < value.length(); iii++) {
                // Copy each element by re-parsing its JSON text
                IJSONObject object = value.get(iii);
                // The rebuilt array shares no objects with value, so later edits on either side do
                // not show in the other, and any IJSONArray implementation works because only its
                // JSON text is read; a null element from value.get fails here with
                // NullPointerException.
                array.put(new JSONObject(object.getJSONString()));
            }
            jsonObject.put(key, array);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public boolean getBoolean(String key) {

        try {
            return jsonObject.getBoolean(key);
        } catch (JSONException e) {
            return false;
        }

    }

    @Override
    public long getLong(String key) {
        try {
            return jsonObject.getLong(key);
        } catch (JSONException e) {
            return Long.MIN_VALUE;
        }
    }

    @Override
    public String[] getKeys() {
        ArrayList<String> keys = new ArrayList<String>(jsonObject.length());
        Iterator keyIterator = jsonObject.keys();
        while (keyIterator.hasNext()) {
            // JSONObject.keys returns a raw Iterator, hence the cast; an object with no keys gives
            // an empty array.
            keys.add((String) keyIterator.next());
        }
        return keys.toArray(new String[keys.size()]);
    }

    @Override
    public int length() {
        return jsonObject.length();
    }

    @Override
    public void putBoolean(String key, boolean someBool) {
        try {
            jsonObject.put(key, someBool);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void putLong(String key, long value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void putFloat(String key, float value) {
        // Widened to double for storage, so 0.1f is stored as 0.10000000149011612, which getFloat
        // narrows back to 0.1f.
        this.putDouble(key, (double) value);
    }

    @Override
    public void putDouble(String key, double value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public float getFloat(String key) {
        try {
            // Read as double and narrowed, so values beyond float range become infinity and extra
            // precision is dropped.
            return (float) jsonObject.getDouble(key);
        } catch (JSONException e) {
            return Float.MIN_VALUE;
        }
    }

    @Override
    public double getDouble(String key) {
        try {
            return jsonObject.getDouble(key);
        } catch (JSONException e) {
            return Double.MIN_VALUE;
        }
    }

    @Override
    public void mergeIn(IJSONObject addedObject) {

        if (addedObject == null) {
            return;
        }

        JSONObjectWrapper addedJSON = (JSONObjectWrapper) addedObject;
        try {
            for (String key : addedJSON.getKeys()) {
                // Keys from addedObject overwrite equal keys here and all other keys are kept:
                // {a:1,b:2} merged with {b:3,c:4} becomes {a:1,b:3,c:4}.
                jsonObject.put(key, addedJSON.jsonObject.get(key));
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public String toString() {
        // The prefix makes this text unparseable as JSON; getJSONString gives the bare text.
        return "IJSONObject: " + jsonObject.toString();
    }

}
