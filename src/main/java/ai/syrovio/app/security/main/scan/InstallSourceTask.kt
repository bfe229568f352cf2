/*
 * Fills the rule result with the session id, timestamp, threat flag and detected install source.
 * It then wraps those fields in a VulnerabilityInfo and chooses whether to report the rule, notify
 * the threat listener, or do both. The rule fields must already be loaded, and
 * SharedPreferenceHelper must be initialised, because several !! casts guard them.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SDKConstants
import ai.syrovio.app.security.common.helper.SharedPreferenceHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleResult
import ai.syrovio.app.security.shouldnotobfuscated.dto.VulnerabilityInfo
import android.content.Context
import interactor.AppProtecttInteractor
import util.Logger

internal suspend fun InstallSourceTask(ruleResult: RuleResult, value: String, context: Context) {
    try {
        // A null SharedPreferenceHelper instance throws here, so nothing is reported and the error
        // is logged below.
        ruleResult.mobileSessionID = SharedPreferenceHelper.getInstance()!!.sessionId()
        ruleResult.threatDateAndTime = ScanUtils.threatDateAndTime()
        ruleResult.threatDetectedFlag = SharedPreferenceHelper.getInstance()!!.threatDetected()
        ruleResult.result = value
        val vulnerabilityInfo = VulnerabilityInfo(
            ruleResult.ruleid,
            ruleResult.title,
            ScanUtils.buildSession(context, NativeInteractor.sourceKey()),
            ruleResult.msg,
            ruleResult.ruleaction,
            ruleResult.shortdescription!!,
            ruleResult.recommendation!!,
            ruleResult.redirecturl!!
        )

        // A THREAT_ACTION rule adds its code and is reported without notifying the listener. A
        // non-threat rule whose code is already known does nothing. Any other rule is reported and
        // passed to the listener.
        if (ruleResult.ruleaction == SDKConstants.THREAT_ACTION || vulnerabilityInfo.vulnerabilityCode in AppProtecttInteractor.threatCodes() || vulnerabilityInfo.vulnerabilityCode in AppProtecttInteractor.reportedCodes()) {
            if (ruleResult.ruleaction == SDKConstants.THREAT_ACTION) {
                // vulnerabilityCode must be non-null for a threat rule.
                AppProtecttInteractor.addThreatCode(vulnerabilityInfo.vulnerabilityCode!!)
                ScanUtils.emulatorScan().report(ruleResult)
            }
        } else {
            ScanUtils.emulatorScan().report(ruleResult)
            AppProtecttInteractor.threatListener()?.onThreatDetected(vulnerabilityInfo)
        }
    } catch (ex: Exception) {
        Logger.error(
            ScanUtils.tag(),
            ">>>>>>>>>>>> getTheInstallationSourceOfInstalledApps: Error: $ex",
            ex
        )
    }
}
