/*
 * Forwards info, warning and error-with-throwable messages to android.util.Log under the given
 * tag.
 */
package util

import android.util.Log

object Logger {
    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun warn(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun error(tag: String, msg: String, throwable: Throwable) {
        Log.e(tag, msg, throwable)
    }
}
