/*
 * Adapts an org.json JSONArray to the IJSONArray interface, with every method reading or writing
 * the one array held in jsonArray, so changes made through the wrapper and through getJsonArray
 * reach the same array. Elements go in and come out as JSONObjectWrapper instances.
 */
package com.talrovo.android.platform.json;

import com.talrovo.platform.json.IJSONArray;
import com.talrovo.platform.json.IJSONObject;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONArrayWrapper implements IJSONArray {

    final JSONArray jsonArray;

    public JSONArrayWrapper() {
        jsonArray = new JSONArray();
    }

    public JSONArrayWrapper(String jsonString) throws JSONException {
        jsonArray = new JSONArray(jsonString);
    }

    public JSONArrayWrapper(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    @Override
    public int length() {
        return jsonArray.length();
    }

    @Override
    public IJSONObject get(int index) {
        try {
            // A missing index, an out-of-range index or an element that is not an object all end
            // in the catch and yield null, so callers must null-check the result.
            return new JSONObjectWrapper(jsonArray.getJSONObject(index));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void put(IJSONObject jsonObject) {
        try {
            // Only JSONObjectWrapper values are accepted; any other IJSONObject implementation
            // fails the cast and surfaces as a RuntimeException.
            JSONObjectWrapper wrapper = (JSONObjectWrapper) jsonObject;
            jsonArray.put(wrapper.jsonObject);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getJSONString() {
        return jsonArray.toString();
    }

    @Override
    public byte[] getJSONUTF8Bytes() {
        try {
            return jsonArray.toString().getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

}
