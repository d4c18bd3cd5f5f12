package com.talrovo.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Plays cordova.js's part on Robolectric: starts the host activity, opens the bridge with the
 * gap_init handshake and calls plug-in actions through ExposedJsApi.exec, collecting each callback
 * as Cordova queues it.
 */
public class JsBridge {

    /** One callback message as Cordova queued it. */
    public static final class Callback {
        /** Null for a JavaScript statement (then message holds it). */
        @Nullable public final String callbackId;
        /** A PluginResult.Status ordinal. */
        public final int status;
        public final boolean keepCallback;
        @Nullable public final String message;

        Callback(@Nullable final String callbackId, final int status, final boolean keepCallback, @Nullable final String message) {
            this.callbackId = callbackId;
            this.status = status;
            this.keepCallback = keepCallback;
            this.message = message;
        }

        @Override
        public String toString() {
            if (callbackId == null) {
                return "javascript: " + message;
            }
            // The status is an index into StatusMessages, so a status beyond its length throws.
            return callbackId + " " + PluginResult.StatusMessages[status] + (keepCallback ? " (kept)" : "") + ": " + message;
        }
    }

    /** How long one action may keep the SDK busy. */
    private static final long TIMEOUT_MILLIS = 30_000;
    /** The SDK's work in flight: its jobs on RxJava's threads and their answers posted to the main thread. */
    private static final AtomicInteger inFlight = new AtomicInteger();

    static {
        // Every task RxJava schedules is counted from scheduling until it ends, even when it
        // throws, so settle can wait for the SDK's jobs.
        RxJavaPlugins.setScheduleHandler(work -> {
            inFlight.incrementAndGet();
            return () -> {
                try {
                    work.run();
                } finally {
                    inFlight.decrementAndGet();
                }
            };
        });
    }

    public final ExampleActivity activity;
    private final ExposedJsApi api;
    private final int secret;
    private int calls;

    public JsBridge() {
        // setup() runs create, start and resume, so onCreate has loaded the launch page before the
        // handshake.
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        WebView webView = activity.getWebView();
        // cordova.js's first call: it enables the bridge (mode 0) and answers the secret that every later call carries
        JsPromptResult result = new JsPromptResult(r -> { });
        // The URL is the page's own, as a prompt from cordova.js would carry it.
        webView.getWebChromeClient().onJsPrompt(webView, shadowOf(webView).getLastLoadedUrl(), "", "gap_init:0", result);
        // The prompt's answer is the secret as decimal text; parseInt throws when the handshake
        // gives no number.
        secret = Integer.parseInt(result.getStringResult());
        // The interface Cordova's system web view registers for cordova.js.
        api = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
    }

    /**
     * Calls one action with its JSON array of arguments. Answers the callbacks queued during the call
     * and those queued until the work it started is done (asynchronous answers and events, which the
     * SDK posts to the main thread after its background jobs), or a bounded time has passed.
     */
    @Nonnull
    public List<Callback> exec(@Nonnull final String service, @Nonnull final String action, @Nonnull final String args) throws Exception {
        List<Callback> queued = new ArrayList<>();
        // Callback ids are the service plus a counter bumped first, so a bridge's first call to
        // "Svc" gets "Svc1"; exec answers the messages queued during the call.
        decode(api.exec(secret, service, action, service + ++calls, args), queued);
        settle(queued);
        return queued;
    }

    /**
     * Runs the main thread until the SDK's work in flight is done (its background jobs and the
     * answers they post), or a bounded time has passed, collecting the callbacks queued meanwhile.
     */
    public void settle(@Nonnull final List<Callback> queued) throws Exception {
        // Waits at most TIMEOUT_MILLIS; work still running then is left behind.
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        do {
            // Sleeps only while background jobs run, so they can post their answers before the
            // looper is idled.
            Thread.sleep(inFlight.get() > 0 ? 5 : 0);
            shadowOf(Looper.getMainLooper()).idle();
            // Each retrieve answers one packed batch, null when nothing waits; the loop drains
            // every batch.
            for (String messages; (messages = api.retrieveJsMessages(secret, false)) != null; ) {
                decode(messages, queued);
            }
        } while ((inFlight.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < deadline);
    }

    /** The callback id the latest exec gave its action, which later answers and events carry. */
    @Nonnull
    public String lastCallbackId(@Nonnull final String service) {
        // Rebuilds the id the latest exec used, so it refers to whichever exec ran last.
        return service + calls;
    }

    // Cordova's packed form: "<length> <message>" repeated, '*' at the end when more wait; a message is
    // "J<javascript>" or "<S|F><keepCallback 0|1><status> <callbackId> <type char><payload>".
    private static void decode(@Nullable final String packed, final List<Callback> out) {
        // Example: "12 S01 Svc1 sok" holds one 12-character message: success with status 1,
        // callback not kept, id "Svc1", string payload "ok".
        int i = 0;
        // Null adds nothing; a '*' ends this batch, and the next retrieve answers the messages
        // still waiting.
        while (packed != null && i < packed.length() && packed.charAt(i) != '*') {
            int space = packed.indexOf(' ', i);
            // The length prefix counts the message's characters; end is where the next prefix
            // starts.
            int end = space + 1 + Integer.parseInt(packed.substring(i, space));
            String message = packed.substring(space + 1, end);
            i = end;
            if (message.charAt(0) == 'J') {
                out.add(new Callback(null, PluginResult.Status.OK.ordinal(), false, message.substring(1)));
                continue;
            }
            int idStart = message.indexOf(' ') + 1;
            int payloadStart = message.indexOf(' ', idStart) + 1;
            String payload = message.substring(payloadStart);
            String text;
            switch (payload.charAt(0)) {
                // These types keep the payload after their type character as it is.
                case 's': case 'n': case 'S': case 'A':
                    text = payload.substring(1);
                    break;
                case 't':
                    text = "true";
                    break;
                case 'f':
                    text = "false";
                    break;
                case 'N':
                    text = null;
                    break;
                default: // JSON as it is
                    text = payload;
            }
            // The status digits run from index 2 to the space before the id, so statuses of more
            // than one digit parse.
            out.add(new Callback(message.substring(idStart, payloadStart - 1), Integer.parseInt(message.substring(2, idStart - 1)),
                    message.charAt(1) == '1', text));
        }
    }
}
