/*
 * STAND-IN: the Kotlin face of the SDK's native library, which this project does not hold.
 * The strings that the native library hides are not known here and stay empty; the checks below
 * do their work with the plain Android and Linux APIs.
 */
package ai.syrovio.app.security.common.helper

import android.app.Activity
import android.content.Context
import android.os.Debug
import android.provider.Settings
import java.io.File
import util.DebugBridge

object NativeInteractor {
    fun attestationOk() = ""

    fun validResultString() = ""

    fun sourceKey() = ""

    fun debuggerMethodName() = ::isDebuggerAttached.name

    @Suppress("UNUSED_PARAMETER")
    fun isDebuggerAttached(activity: Activity, value: String) = Debug.isDebuggerConnected()

    @Suppress("UNUSED_PARAMETER")
    fun isTimeDateManipulated(activity: Activity, elapsedTime: Long, value: String): String {
        val resolver = DebugBridge.instance()!!.context.contentResolver
        return if (Settings.Global.getInt(resolver, Settings.Global.AUTO_TIME, 1) != 0) "SAFE"
        else "${Settings.Global.AUTO_TIME} off, elapsed $elapsedTime ms"
    }

    fun record(context: Context, value: String) {
        context.getSharedPreferences(SDKConstants.PREFERENCES_NAME, Context.MODE_PRIVATE)
            .edit().putString(SDKConstants.KEY_CHECK_VALUE, value).apply()
    }

    fun jitCount() = 0

    fun magiskMountInfo() =
        File("/proc/self/mountinfo").readLines().filter { it.contains("magisk") }.joinToString("\n")
}
