package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import interactor.AppProtecttInteractor
import kotlinx.coroutines.CoroutineScope
import logging.Logger

/**
 * Coroutine that retrieves information about Magisk mounts and sends the result.
 *
 * @property found Indicates whether Magisk mounts were found.
 */
internal class MagiskMountInfoCoroutine(
    private val found: Boolean,
) {

    /**
     * Invokes the coroutine that retrieves information about Magisk mounts and sends the result.
     */
    suspend operator fun CoroutineScope.invoke() {
        try {
            val rule = AppProtecttInteractor.ruleRegistry()!!.getRule(219)
            if (rule != null) {
                val mount = if (found) "magiskMount info path exit" else "G"
                val magiskMountInfo = NativeInteractor.magiskMountInfo()
                ScanUtils.sendResult(
                    rule,
                    "$mount|${magiskMountInfo.ifEmpty { "G" }}|${ScanUtils.footer()}"
                )
            }
        } catch (e: Exception) {
            Logger.exception(ScanCore.TAG, "Exception :: ${e.message}", e)
        }
    }

}
