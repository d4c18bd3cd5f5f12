package com.talrovo.platform.authentication;

import com.talrovo.platform.json.IJSONObject;
import com.talrovo.platform.json.IObjectFactory;
import com.talrovo.platform.storage.ISecureKeyValueStore;

/**
 * Reads the session token from the secure key-value store, held as a JSON string beside the
 * accounts of {@link AccountStore}.
 */
public class AuthenticationTokenService {

    /**
     * The key under which the token is written. Changing it leaves tokens already stored unread.
     */
    static final String AUTH_TOKEN_STORAGE_KEY = "auth-token";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_EXPIRY = "expiry";

    private final IObjectFactory objectFactory;
    private final ISecureKeyValueStore secureKeyValueStore;

    public AuthenticationTokenService(IObjectFactory objectFactory, ISecureKeyValueStore secureKeyValueStore) {
        this.objectFactory = objectFactory;
        this.secureKeyValueStore = secureKeyValueStore;
    }

    /**
     * Never null: a missing or unreadable entry gives a token whose value is null.
     */
    public AuthToken getAuthToken() {
        String savedString = secureKeyValueStore.readValueForKey(AUTH_TOKEN_STORAGE_KEY);
        // A stored value that is not a JSON object parses to null here and so counts as no token.
        IJSONObject json = savedString == null ? null : objectFactory.createJSONObjectFromString(savedString);
        if (json == null) {
            return new AuthToken(null, 0);
        }
        // Missing fields give the sentinels IJSONObject promises: a null token, and Long.MIN_VALUE
        // for the expiry.
        return new AuthToken(json.getString(KEY_TOKEN), json.getLong(KEY_EXPIRY));
    }

    public void deleteAuthToken() {
        // The boolean result is ignored.
        secureKeyValueStore.removeValueForKey(AUTH_TOKEN_STORAGE_KEY);
    }
}
