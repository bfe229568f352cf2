/*
 * Runs the native debugger check with the current activity and the given value, then records that
 * value through NativeInteractor.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import interactor.AppProtecttInteractor
import util.DebugBridge
import util.Logger
import util.NativeMethodInvoker

internal suspend fun DebuggerCheckTask(value: String) {
    try {
        // DebugBridge is created from the interactor context only when no instance exists yet.
        if (DebugBridge.instance() == null) {
            DebugBridge.initialize(AppProtecttInteractor.context())
        }

        // A null activity makes !! throw, so the record call is skipped and the error is logged.
        NativeMethodInvoker.execute(NativeInteractor.debuggerMethodName(), arrayOf<Any>(AppProtecttInteractor.activity()!!, value), AppProtecttInteractor.activity()!!)
        NativeInteractor.record(AppProtecttInteractor.context(), value)
    } catch (ex: Exception) {
        Logger.error(
            "TAG",
            ">>>>>>>>>>>> isDebugger: Error: $ex",
            ex
        )
    }
}
