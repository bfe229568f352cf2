package ai.syrovio.app.security.shouldnotobfuscated

import ai.syrovio.app.security.shouldnotobfuscated.dto.VulnerabilityInfo

/**
 * Implemented by the host app, which hands it in to be told of each detected non-threat rule.
 */
interface ThreatListener {
    /**
     * Called once per detected rule. Rules whose ruleaction is THREAT are not passed here (see
     * ReportTaskTest).
     */
    fun onThreatDetected(vulnerabilityInfo: VulnerabilityInfo)
}
