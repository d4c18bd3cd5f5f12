/*
 * Stand-in for the remote logging library's AndroidLogger, which is not served: it writes each
 * entry to the device log (android.util.Log) and sends nothing anywhere. Only the members the
 * plug-in calls.
 */
package com.logentries.logger;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

public class AndroidLogger {

    private static final String TAG = "AndroidLogger";

    private AndroidLogger() {
    }

    /**
     * The switches, relay address and host name option choose how entries would travel to the
     * service; the stand-in keeps nothing of them. The token (the log's address there) is not
     * written to the device log.
     */
    public static synchronized AndroidLogger createInstance(final Context context,
                                                            final boolean useHttpPost,
                                                            final boolean useSsl,
                                                            final boolean useRelay,
                                                            final String relayAddress,
                                                            final int relayPort,
                                                            final String token,
                                                            final boolean logHostName) throws IOException {
        // Never throws; each call returns a new logger, unlike the library's single shared
        // instance.
        return new AndroidLogger();
    }

    public void log(final String message) {
        Log.i(TAG, message);
    }
}
