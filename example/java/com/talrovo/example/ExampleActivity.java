package com.talrovo.example;

import android.os.Bundle;
import android.webkit.WebView;

import org.apache.cordova.CordovaActivity;

/**
 * The host app's one screen: Cordova's activity, loading the plug-ins that res/xml/config.xml names.
 */
public class ExampleActivity extends CordovaActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // CordovaActivity is an AppCompatActivity
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
        // The theme is set before super.onCreate, which builds the views that read it.
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }

    /** The web view whose JavaScript bridge cordova.js would call. */
    public WebView getWebView() {
        // The cast holds only while the engine's view is a WebView.
        return (WebView) appView.getView();
    }
}
