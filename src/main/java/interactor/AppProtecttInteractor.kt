/*
 * Holds the SDK's state in one object, so every check reads the same context, rules, attestation
 * and listener, and adds to the same two code sets.
 */
package interactor

import ai.syrovio.app.security.common.helper.RuleRegistry
import ai.syrovio.app.security.shouldnotobfuscated.ThreatListener
import ai.syrovio.app.security.shouldnotobfuscated.dto.AttestationInfo
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleResult
import android.app.Activity
import android.content.Context
import android.os.SystemClock

/**
 * The SDK's state, set by the host app, and the codes that the checks find.
 */
object AppProtecttInteractor {
    /**
     * Calling context() before the host sets this throws UninitializedPropertyAccessException.
     */
    lateinit var mAppContext: Context
    var mActivity: Activity? = null
    var mRules: List<RuleResult>? = null
    var mAttestationInfo: AttestationInfo? = null
    var mThreatListener: ThreatListener? = null
    /**
     * Sets, so a code added twice counts once. The getters hand out these live sets, so callers
     * can add to or clear them.
     */
    private val mThreatCodes = HashSet<Int>()
    private val mReportedCodes = HashSet<Int>()

    fun context() = mAppContext

    fun activity() = mActivity

    fun rules() = mRules

    fun attestationInfo() = mAttestationInfo

    fun threatListener() = mThreatListener

    /**
     * A fresh registry per call, or null while no rules are set.
     */
    fun ruleRegistry() = mRules?.let { RuleRegistry(it) }

    fun threatCodes() = mThreatCodes

    fun addThreatCode(code: Int) {
        mThreatCodes.add(code)
    }

    fun reportedCodes() = mReportedCodes

    fun elapsedTime() = SystemClock.elapsedRealtime()
}
