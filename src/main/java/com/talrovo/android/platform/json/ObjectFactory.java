/*
 * Creates the org.json-backed wrappers behind the IJSONArray and IJSONObject interfaces, either
 * empty or parsed from JSON text.
 */
package com.talrovo.android.platform.json;

import com.talrovo.platform.json.IJSONArray;
import com.talrovo.platform.json.IJSONObject;
import com.talrovo.platform.json.IObjectFactory;

public class ObjectFactory implements IObjectFactory {

    @Override
    public IJSONArray createJSONArray() {
        return new JSONArrayWrapper();
    }

    @Override
    public IJSONObject createJSONObjectFromString(String jsonText) {
        // Any parse failure yields null instead of an exception, so callers test the result before
        // use.
        try {
            return new JSONObjectWrapper(jsonText);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public IJSONArray createJSONArrayFromString(String jsonText) {
        try {
            return new JSONArrayWrapper(jsonText);
        } catch (Exception e) {
            return null;
        }
    }

}
