package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleResult
import android.util.Log
import interactor.AppProtecttInteractor
import kotlinx.coroutines.CoroutineScope
import logging.Logger

/**
 * Coroutine that checks the sanity of the scan and sends the result.
 *
 * @property rule The rule result to be used for the sanity check.
 */
internal class SanityCheckCoroutine(
    private val rule: RuleResult,
) {

    /**
     * Invokes the coroutine that checks the sanity of the scan and sends the result.
     */
    suspend operator fun CoroutineScope.invoke() {
        try {
            Log.i(ScanCore.TAG, "Sanity_test..200")
            val scanManager = ScanCore.instance
            val checkValue = scanManager.readCheckValue()
            val attestationInfo = AppProtecttInteractor.attestationInfo()
            if (!(attestationInfo != null && attestationInfo.attestationResInfo == NativeInteractor.validResultString() && checkValue.isEmpty())) {
                if (scanManager.shouldReport()) {
                    ScanUtils.sendResult(rule, ScanUtils.footer())
                }
            }
        } catch (e: Exception) {
            Logger.exception(ScanCore.TAG, e.toString(), e)
        }
    }

}
