package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleResult

/**
 * The rules that the host app configured, looked up by id.
 */
class RuleRegistry(private val rules: List<RuleResult>) {
    /**
     * With duplicate ids the first in the list wins; an unknown id gives null.
     */
    fun getRule(id: Int): RuleResult? = rules.firstOrNull { it.ruleid == id }
}
