package ai.syrovio.app.security.main.scan

import kotlinx.coroutines.CoroutineScope
import logging.Logger

/**
 * Coroutine that checks for Magisk or Frida and sends the result.
 *
 * @property identifier The Magisk or Frida detail to be reported.
 */
internal class MagiskFridaCoroutine(
    private val identifier: String,
) {

    /**
     * Invokes the coroutine that checks for Magisk or Frida and sends the result.
     */
    suspend operator fun CoroutineScope.invoke() {
        try {
            if (ScanCore.magiskFridaRule != null && !ScanCore.isMagiskFridaIdentified) {
                Logger.debug(
                    ScanCore.TAG,
                    "isMagiskFridaIdentify:-$identifier"
                )
                ScanCore.isMagiskFridaIdentified = true
                val rule = ScanCore.magiskFridaRule!!
                ScanUtils.sendResult(rule, "$identifier|${ScanUtils.footer()}")
            } else {
                Logger.debug(ScanCore.TAG, "Rule Not config")
            }
        } catch (e: Exception) {
            Logger.error(ScanCore.TAG, e.toString())
        }
    }

}
