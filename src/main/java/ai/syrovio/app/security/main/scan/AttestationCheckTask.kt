/*
 * Checks the stored attestation result against the native OK value. A missing attestation is only
 * logged. A result that differs from OK is sent with the RootedVirtualDevice suffix, but only
 * while developer options are enabled.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleResult
import interactor.AppProtecttInteractor
import util.Logger

internal suspend fun AttestationCheckTask(ruleResult: RuleResult) {
    try {
        val attestationInfo = AppProtecttInteractor.attestationInfo()
        if (attestationInfo != null) {
            val attestationResInfo = attestationInfo.attestationResInfo
            // An OK result is only logged. A non-OK result with developer options off produces
            // neither a log nor a report.
            if (attestationResInfo == NativeInteractor.attestationOk()) {
                Logger.info("NewAtTest", "Attestation happened.. $attestationResInfo")
            } else if (ScanCore.isDeveloperOptionsEnabled()) {
                Logger.info("NewAtTest", "Attestation happened.. $attestationResInfo Dev-option enabled")
                ScanUtils.sendResult(ruleResult, "$attestationResInfo |-|RootedVirtualDevice")
            }
        } else {
            Logger.info(ScanUtils.tag(), "Attestation not happened..")
        }
    } catch (ex: Exception) {
        // Any failure, including from the interactor or ScanUtils calls, is logged as a warning
        // and not rethrown.
        Logger.warn(ScanUtils.tag(), ex.toString())
    }
}
