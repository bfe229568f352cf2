package ai.syrovio.app.security.main.scan

import android.util.Log
import interactor.AppProtecttInteractor
import kotlinx.coroutines.CoroutineScope
import logging.Logger

/**
 * Coroutine that reports a rule and sends the result.
 *
 * @property message The message to be reported.
 */
internal class RuleReportCoroutine(
    private val message: String,
) {

    /**
     * Invokes the coroutine that reports a rule and sends the result.
     */
    suspend operator fun CoroutineScope.invoke() {
        try {
            Log.i(ScanCore.TAG, "Sanity_test..100")
            val rule = AppProtecttInteractor.ruleRegistry()?.getRule(232)
            if (rule != null)
                ScanUtils.sendResult(rule, "$message ${ScanUtils.footer()}")
            else {
                val rule =
                    AppProtecttInteractor.rules()?.firstOrNull { it.ruleid == 232 }
                rule?.let {
                    ScanUtils.sendResult(it, "$message ${ScanUtils.footer()}")
                } ?: run {
                    Logger.debug(ScanCore.TAG, "Rule not configured...")
                }
            }
        } catch (e: Exception) {
            Logger.exception(ScanCore.TAG, e.toString(), e)
        }
    }

}
