/*
 * Handles a detected proxy connection. It loads rule 10 from the registry and stamps it with the
 * session id, time and threat flag. It then builds a VulnerabilityInfo and decides whether to
 * record, report or notify. The listener is called only for rules that are not threat actions and
 * whose code is new.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SDKConstants
import ai.syrovio.app.security.common.helper.SharedPreferenceHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.VulnerabilityInfo
import interactor.AppProtecttInteractor
import util.Logger

internal suspend fun ProxyCheckTask() {
    try {
        Logger.info(
            ScanUtils.tag(),
            ">>>>>>>>>>>>: Internet: With Proxy Connected"
        )

        // If the registry or rule 10 is absent, the function only logs the connection and returns.
        val ruleResult = AppProtecttInteractor.ruleRegistry()?.getRule(10)
        if (ruleResult != null) {
            // The stamping matches the install-source task, except that result is left unset.
            ruleResult.mobileSessionID = SharedPreferenceHelper.getInstance()!!.sessionId()
            ruleResult.threatDateAndTime = ScanUtils.threatDateAndTime()
            ruleResult.threatDetectedFlag = SharedPreferenceHelper.getInstance()!!.threatDetected()
            val vulnerabilityInfo = VulnerabilityInfo(
                ruleResult.ruleid,
                ruleResult.title,
                ScanUtils.buildSession(AppProtecttInteractor.context(), NativeInteractor.sourceKey()),
                ruleResult.msg,
                ruleResult.ruleaction,
                ruleResult.shortdescription!!,
                ruleResult.recommendation!!,
                ruleResult.redirecturl!!
            )

            // Threat actions are only recorded; other rules are reported once unless their code is already known.
            if (ruleResult.ruleaction == SDKConstants.THREAT_ACTION || vulnerabilityInfo.vulnerabilityCode in AppProtecttInteractor.threatCodes() || vulnerabilityInfo.vulnerabilityCode in AppProtecttInteractor.reportedCodes()) {
                // Example: a threat-action rule whose code is already in threatCodes is added and
                // reported again, because this inner check ignores the known-code lists.
                if (ruleResult.ruleaction == SDKConstants.THREAT_ACTION) {
                    // vulnerabilityCode must be non-null for a threat-action rule, or !! throws
                    // and the error is logged below.
                    AppProtecttInteractor.addThreatCode(vulnerabilityInfo.vulnerabilityCode!!)
                    ScanUtils.emulatorScan().report(ruleResult)
                }
            } else {
                ScanUtils.emulatorScan().report(ruleResult)
                // The listener may be null, in which case only the report is sent.
                AppProtecttInteractor.threatListener()?.onThreatDetected(vulnerabilityInfo)
            }
        }
    } catch (ex: Exception) {
        Logger.error(
            ScanUtils.tag(),
            ">>>>>>>>>>>> afterProxyDetectedTask: Error: $ex",
            ex
        )
    }
}
