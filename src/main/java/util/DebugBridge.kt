package util

import android.content.Context

/**
 * Keeps the application context for the native checks; made once, on first use.
 */
class DebugBridge private constructor(val context: Context) {
    companion object {
        private var instance: DebugBridge? = null

        fun instance() = instance

        fun initialize(context: Context) {
            // Keeps the application context, so a passed Activity is not held. Each call replaces
            // the instance.
            instance = DebugBridge(context.applicationContext)
        }
    }
}
