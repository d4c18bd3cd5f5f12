/*
 * Runs a task repeatedly on the main thread while started. startRunning posts one message, and
 * handling that message runs the task and reposts itself after delayMillis. stopRunning clears the
 * flag and removes pending messages to end the loop.
 */
package com.belsavik.talrovo.sdk.ui.features.universalticket.components

import android.os.Handler
import android.os.Looper

internal class RepeatTaskExecutor(
    runnable: Runnable,
    delayMillis: Long
) {
    private var running: Boolean = false
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper()) { message ->
            if (message.what == Companion.MESSAGE_ID) {
                if (running) {
                    runnable.run()
                    handler.sendEmptyMessageDelayed(MESSAGE_ID, delayMillis)
                }
                true
            } else {
                false
            }
        }
    }

    fun startRunning() {
        // Without this guard, a second call would start a second message chain, and the task would
        // run twice per interval.
        if (!running) {
            running = true
            handler.sendEmptyMessage(MESSAGE_ID)
        }
    }

    fun stopRunning() {
        running = false
        handler.removeMessages(MESSAGE_ID)
    }

    companion object {
        private const val MESSAGE_ID = 0
    }
}
