/*
 * Gives each Robolectric test a fresh activity, a list of what the listener hears, and a rule
 * builder. Subclasses rely on the reset so tests can run in any order.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.shouldnotobfuscated.ThreatListener
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleResult
import ai.syrovio.app.security.shouldnotobfuscated.dto.VulnerabilityInfo
import android.app.Activity
import interactor.AppProtecttInteractor
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import util.DebugBridge

/** Sets the SDK's state as a host app does, anew before each test. */
@RunWith(RobolectricTestRunner::class)
abstract class ScanTestBase {
    /**
     * JUnit makes a new instance per test, so each test gets its own activity.
     */
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val heard = mutableListOf<VulnerabilityInfo>()

    @Before
    fun resetState() {
        // Set first, because SharedPreferenceHelper, ScanCore and ScanUtils read the context.
        AppProtecttInteractor.mAppContext = activity.application
        AppProtecttInteractor.mActivity = activity
        AppProtecttInteractor.mRules = null
        AppProtecttInteractor.mAttestationInfo = null
        AppProtecttInteractor.mThreatListener = object : ThreatListener {
            override fun onThreatDetected(vulnerabilityInfo: VulnerabilityInfo) {
                heard.add(vulnerabilityInfo)
            }
        }
        // These sets and ScanCore's companion fields are static and live across tests, so they are
        // cleared here.
        AppProtecttInteractor.threatCodes().clear()
        AppProtecttInteractor.reportedCodes().clear()
        ScanCore.magiskFridaRule = null
        ScanCore.isMagiskFridaIdentified = false
        ScanCore.setPackageMatched(false)
        DebugBridge.initialize(activity)
    }

    /**
     * Defaults to ALERT, not SDKConstants.THREAT_ACTION, so detected rules reach the listener.
     */
    fun rule(id: Int, action: String = "ALERT") = RuleResult(id, "title", "msg", action, "short", "recommend", "url")
}
