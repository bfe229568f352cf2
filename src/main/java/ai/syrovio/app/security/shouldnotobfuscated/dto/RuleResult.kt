package ai.syrovio.app.security.shouldnotobfuscated.dto

/**
 * A rule as the host app configures it, and the result that a check stamps onto it before it is
 * reported. Every value has a default so that Gson can build it from the rule's JSON.
 */
data class RuleResult(
    var ruleid: Int = 0,
    var title: String? = null,
    var msg: String? = null,
    var ruleaction: String? = null,
    var shortdescription: String? = null,
    var recommendation: String? = null,
    var redirecturl: String? = null,
    var mobileSessionID: String? = null,
    var threatDateAndTime: String? = null,
    var threatDetectedFlag: Boolean = false,
    var result: String? = null,
)
