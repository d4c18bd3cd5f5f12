/*
 * Forwards SDK log calls to Android's Log only while Build.LOGGING_ENABLED is set, prefixing debug
 * messages with the caller's source line; every error overload ends in the three-argument e.
 */
package com.belsavik.talrovo.sdk.platform.log;

import android.util.Log;

import com.belsavik.talrovo.sdk.Build;

public class AndroidLog implements PlatformLog {

	@Override
	public void d(final String tag, final String message) {
		if (Build.LOGGING_ENABLED) {
			Integer lineNumber = null;
			try {
				throw new Exception();
			} catch (Exception exception) {
				if (exception.getStackTrace().length > 1) {
					// Frame 0 is d itself, so frame 1 is whoever called d; with fewer than two
					// frames the message goes out without a prefix.
					lineNumber = exception.getStackTrace()[1].getLineNumber();
				}

				String messageWithLineNumber = message;
				if (lineNumber != null) {
					messageWithLineNumber = "(line " + lineNumber + ") " + message;
				}

				Log.d(tag, messageWithLineNumber);
			}
		}
	}

	@Override
	public void w(final String tag, final String message) {
		if (Build.LOGGING_ENABLED) {
			Log.w(tag, message);
		}
	}

	@Override
	public void e(final String tag, final String message) {
		e(tag, null, message);
	}

	@Override
	public void e(final String tag, final Throwable throwable) {
		// A null throwable gives a null message instead of a NullPointerException.
		e(tag, throwable, throwable != null ? throwable.getMessage() : null);
	}

	@Override
	public void e(final String tag, final Throwable throwable, final String message) {
		if (Build.LOGGING_ENABLED) {
			Log.e(tag, message, throwable);
		}
	}
}
