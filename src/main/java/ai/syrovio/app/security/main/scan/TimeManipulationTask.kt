/*
 * Calls the native isTimeDateManipulated check with the activity and elapsed time, then reports
 * code 41 on SAFE or sends the returned text as the rule result.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleResult
import interactor.AppProtecttInteractor
import util.Logger
import util.NativeMethodInvoker

internal suspend fun TimeManipulationTask(ruleResult: RuleResult) {
    try {
        val args = arrayOf<Any>(AppProtecttInteractor.activity()!!, AppProtecttInteractor.elapsedTime(), "")
        // args are built before this call, so the elapsed time passed is the value read before
        // preparation.
        ScanUtils.prepareTimeCheck()
        val result = NativeMethodInvoker.evaluate(
            "isTimeDateManipulated",
            args
        )

        // Only the exact string SAFE takes this branch; any other value is sent as text through
        // sendResult.
        if (result == "SAFE") {
            ScanUtils.reportCode(41)
        } else {
            ScanUtils.sendResult(ruleResult, result.toString())
        }
    } catch (ex: Exception) {
        Logger.error(
            ScanUtils.tag(),
            ">>>>>>>>>>>> detectTimeManipulation: Error: $ex",
            ex
        )
    }
}
