package com.belsavik.talrovo.sdk;

import android.app.Application;

import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.models.data_migration.MigrationData;
import com.belsavik.talrovo.sdk.ui.configuration.UiConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds an AndroidTalroVoSdk from the app and the brand's configuration file: a JSON object with
 * the SdkConfiguration's fields by their names (brandId, brandName, environment, hostname and
 * networkKey required; certificatePins, apiEntitlements and purchaseModes lists of strings;
 * accountBasedTicketingEnabled and geolocationEnabled booleans; the rest optional strings).
 */
public class AndroidTalroVoSdkBuilder {

    private final boolean registerForegroundDetector;
    @Nullable private Application application;
    @Nullable private SdkConfiguration sdkConfiguration;
    @Nullable private MigrationData migrationData;

    /**
     * Package-private: builders come only from this package.
     */
    AndroidTalroVoSdkBuilder(final boolean registerForegroundDetector) {
        this.registerForegroundDetector = registerForegroundDetector;
    }

    @Nonnull
    public AndroidTalroVoSdkBuilder application(@Nonnull final Application application) {
        this.application = application;
        return this;
    }

    /**
     * Reads the configuration file and closes the stream.
     *
     * @throws IOException when the file can't be read or is not a valid configuration
     */
    @Nonnull
    public AndroidTalroVoSdkBuilder configuration(@Nonnull final InputStream configuration) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the stream even when reading fails.
        try (InputStream in = configuration) {
            final byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, read);
            }
        }
        try {
            final JSONObject json = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            // A missing required field makes getString throw, which turns into the IOException
            // below.
            sdkConfiguration = new SdkConfiguration(
                    json.getString("brandId"),
                    json.getString("brandName"),
                    json.getString("environment"),
                    json.getString("hostname"),
                    strings(json.optJSONArray("certificatePins")),
                    json.getString("networkKey"),
                    json.optString("countryCode", null),
                    json.optString("timeZone", null),
                    json.optString("reportingChannel", null),
                    json.optString("trafficSource", null),
                    json.optString("payzoneIIN", null),
                    strings(json.optJSONArray("apiEntitlements")),
                    strings(json.optJSONArray("purchaseModes")),
                    json.optBoolean("accountBasedTicketingEnabled"),
                    json.optBoolean("geolocationEnabled"));
        } catch (final JSONException e) {
            // Wrapped so callers handle one exception type for both unreadable and invalid files.
            throw new IOException("The SDK configuration is not valid: " + e.getMessage(), e);
        }
        return this;
    }

    /** The old SDK's data to take in while the SDK is built; null for none. */
    @Nonnull
    public AndroidTalroVoSdkBuilder migrationData(@Nullable final MigrationData migrationData) {
        this.migrationData = migrationData;
        return this;
    }

    /** Needs the application and the configuration given first. */
    @Nonnull
    public AndroidTalroVoSdk build() {
        // Nothing is checked here: unset fields go to the SDK as null, and each build gets a new
        // UiConfiguration.
        return new AndroidTalroVoSdk(registerForegroundDetector, application, sdkConfiguration,
                new UiConfiguration(), migrationData);
    }

    @Nonnull
    private static List<String> strings(@Nullable final JSONArray array) throws JSONException {
        if (array == null) {
            // An absent list gives an empty list; every present element must be a string.
            return Collections.emptyList();
        }
        final List<String> strings = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            strings.add(array.getString(i));
        }
        return Collections.unmodifiableList(strings);
    }
}
