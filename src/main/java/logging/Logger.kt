/*
 * Forwards debug and error messages, optionally with a throwable, to android.util.Log under the
 * given tag.
 */
package logging

import android.util.Log

object Logger {
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun exception(tag: String, msg: String, throwable: Throwable) {
        Log.e(tag, msg, throwable)
    }
}
