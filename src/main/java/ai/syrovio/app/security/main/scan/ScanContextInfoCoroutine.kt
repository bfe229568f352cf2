package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleResult
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import logging.Logger

/**
 * Coroutine that scans the context information of the application and sends the result.
 *
 * @property context The context of the application.
 * @property rule The rule result to be used for scanning.
 */
internal class ScanContextInfoCoroutine(
    private val context: Context,
    private val rule: RuleResult,
) {
    /**
     * Invokes the coroutine that scans the context information of the application and sends the result.
     */
    suspend operator fun CoroutineScope.invoke() {
        try {
            if (ScanUtils.isContextAvailable(context) && ScanUtils.getContextInfo(context).isNotEmpty()) {
                ScanUtils.sendResult(rule, ScanUtils.getContextInfo(context))
            }
        } catch (e: Exception) {
            Logger.error(ScanCore.TAG, e.toString())
        }
    }

}
