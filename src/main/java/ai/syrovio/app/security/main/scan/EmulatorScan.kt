package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleResult
import com.google.gson.Gson
import interactor.AppProtecttInteractor
import util.Logger

/**
 * Reports a rule: its code joins the reported codes and the rule is logged as JSON.
 */
internal class EmulatorScan {
    fun report(rule: RuleResult) {
        // The reported codes are a set, so reporting a rule twice keeps one code.
        AppProtecttInteractor.reportedCodes().add(rule.ruleid)
        // The JSON holds every field, including the stamped result.
        Logger.info(ScanUtils.tag(), "Report: ${Gson().toJson(rule)}")
    }
}
