/*
 * Calls a public NativeInteractor method found by reflection, either directly or on the activity's
 * UI thread.
 */
package util

import ai.syrovio.app.security.common.helper.NativeInteractor
import android.app.Activity

/**
 * Calls NativeInteractor's methods by name and argument count.
 */
object NativeMethodInvoker {
    /**
     * Throws NoSuchElementException if no method has that name and argument count.
     */
    fun evaluate(name: String, args: Array<Any>): Any? =
        NativeInteractor::class.java.methods
            .first { it.name == name && it.parameterCount == args.size }
            .invoke(NativeInteractor, *args)

    fun execute(name: String, args: Array<Any>, activity: Activity) {
        activity.runOnUiThread { evaluate(name, args) }
    }
}
