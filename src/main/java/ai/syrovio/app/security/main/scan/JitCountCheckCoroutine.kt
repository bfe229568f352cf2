package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleResult
import android.os.Build
import interactor.AppProtecttInteractor
import kotlinx.coroutines.CoroutineScope
import logging.Logger

/**
 * Coroutine that checks the JIT count and sends the result.
 *
 * @property rule The rule result to be used for checking the JIT count.
 */
internal class JitCountCheckCoroutine(
    private val rule: RuleResult,
) {

    /**
     * Invokes the coroutine that checks the JIT count and sends the result.
     */
    suspend operator fun CoroutineScope.invoke() {
        try {
            val scanManager = ScanCore.instance
            val checkValue = scanManager.readCheckValue()
            val attestationInfo = AppProtecttInteractor.attestationInfo()
            if (!(attestationInfo != null && attestationInfo.attestationResInfo == NativeInteractor.validResultString() && checkValue.isEmpty())) {
                if (attestationInfo == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    Logger.debug(
                        ScanCore.TAG,
                        "Android 6 and below no need to validate"
                    )
                } else {
                    val jitCount = NativeInteractor.jitCount()
                    Logger.debug(
                        ScanCore.TAG,
                        "JIT_COUNT:-$jitCount"
                    )
                    var exception = ScanCore.certificateChainError(scanManager)
                    if (jitCount != 0 || exception.isNotEmpty()) {
                        if (exception.isEmpty()) {
                            exception = "G"
                        }
                        Logger.debug(
                            "verifyCertificateChain",
                            "JIT_COUNT:-$jitCount"
                        )
                        ScanUtils.sendResult(
                            rule,
                            "JIT_COUNT:-$jitCount||ExceptionRes:-$exception|${ScanUtils.footer()}"
                        )
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(ScanCore.TAG, e.toString())
        }
    }

}
