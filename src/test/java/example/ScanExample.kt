/*
 * Parses the rule list with Gson and wires it, with a printing listener, into
 * AppProtecttInteractor. It then sets the statics and settings that gate the checks before calling
 * them in order. Checks share rules, so later ones overwrite results stamped by earlier ones.
 * ShadowLog sends Logger output to stdout beside the printed values, and the last line shows the
 * code sets the run built up.
 */
package example

import ai.syrovio.app.security.main.scan.AttestationCheckTask
import ai.syrovio.app.security.main.scan.DebuggerCheckTask
import ai.syrovio.app.security.main.scan.InstallSourceTask
import ai.syrovio.app.security.main.scan.JitCountCheckCoroutine
import ai.syrovio.app.security.main.scan.LocationCheckTask
import ai.syrovio.app.security.main.scan.MagiskFridaCoroutine
import ai.syrovio.app.security.main.scan.MagiskMountInfoCoroutine
import ai.syrovio.app.security.main.scan.ProcessWaitTask
import ai.syrovio.app.security.main.scan.ProxyCheckTask
import ai.syrovio.app.security.main.scan.ReadLineTask
import ai.syrovio.app.security.main.scan.RuleReportCoroutine
import ai.syrovio.app.security.main.scan.SanityCheckCoroutine
import ai.syrovio.app.security.main.scan.ScanContextInfoCoroutine
import ai.syrovio.app.security.main.scan.ScanCore
import ai.syrovio.app.security.main.scan.ScanDirectoryCoroutine
import ai.syrovio.app.security.main.scan.StringMapTypeToken
import ai.syrovio.app.security.main.scan.TimeManipulationTask
import ai.syrovio.app.security.shouldnotobfuscated.ThreatListener
import ai.syrovio.app.security.shouldnotobfuscated.dto.AttestationInfo
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleResult
import ai.syrovio.app.security.shouldnotobfuscated.dto.VulnerabilityInfo
import android.app.Activity
import android.provider.Settings
import com.google.gson.Gson
import interactor.AppProtecttInteractor
import kotlinx.coroutines.test.runTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Does the host app's part: sets the SDK's state, then runs each check once. Not a test: it only
 * prints what each check ends in. Run it with `mvn -B test -Dtest=ScanExample`.
 */
@RunWith(RobolectricTestRunner::class)
class ScanExample {
    /**
     * Missing fields fall back to RuleResult's defaults. Order matters, since rules[1] and
     * rules[4] are picked by index below.
     */
    private val rulesJson = """[
        {"ruleid": 10, "title": "Proxy", "msg": "A proxy is set", "ruleaction": "ALERT",
         "shortdescription": "Proxy in use", "recommendation": "Remove the proxy", "redirecturl": "https://example.com/proxy"},
        {"ruleid": 41, "title": "Time", "ruleaction": "ALERT"},
        {"ruleid": 219, "title": "Magisk mount", "ruleaction": "THREAT"},
        {"ruleid": 232, "title": "Sanity report", "ruleaction": "ALERT"},
        {"ruleid": 300, "title": "Device check", "msg": "The device is not trusted", "ruleaction": "THREAT",
         "shortdescription": "Untrusted device", "recommendation": "Use another device", "redirecturl": "https://example.com/device"}
    ]"""

    @Test
    fun scan() = runTest {
        // Without this, android.util.Log output from Logger stays hidden.
        ShadowLog.stream = System.out
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val rules = Gson().fromJson(rulesJson, Array<RuleResult>::class.java).toList()
        val timeRule = rules[1]
        // Many checks below stamp deviceRule, so its result ends as the last writer's.
        val deviceRule = rules[4]
        AppProtecttInteractor.mAppContext = activity.applicationContext
        AppProtecttInteractor.mActivity = activity
        AppProtecttInteractor.mRules = rules
        // A non-null attestation makes ScanCore.shouldReport true, so attestation-gated checks can
        // send.
        AppProtecttInteractor.mAttestationInfo = AttestationInfo("basicIntegrity=false")
        AppProtecttInteractor.mThreatListener = object : ThreatListener {
            override fun onThreatDetected(vulnerabilityInfo: VulnerabilityInfo) = println("ThreatListener: $vulnerabilityInfo")
        }
        // Without a magiskFridaRule, MagiskFridaCoroutine sends nothing.
        ScanCore.magiskFridaRule = deviceRule
        // Developer options are on, so an attestation mismatch counts.
        Settings.Global.putInt(activity.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1)

        // Uses rule 10 from mRules.
        ProxyCheckTask()
        InstallSourceTask(deviceRule, "com.android.vending", activity)
        AttestationCheckTask(deviceRule)
        // The value is kept only because mActivity is set; the next line prints it.
        DebuggerCheckTask("debugger")
        println("DebuggerCheckTask recorded: ${ScanCore.instance.readCheckValue()}")
        // Reports code 41 when AUTO_TIME is on; otherwise stamps timeRule.
        TimeManipulationTask(timeRule)
        // With Wi-Fi off this reports code 43. With it on, it starts location settings; the next
        // line prints that intent, or null if none started.
        LocationCheckTask(activity)
        println("LocationCheckTask started: ${shadowOf(activity.application).nextStartedActivity}")
        with(JitCountCheckCoroutine(deviceRule)) { invoke() }
        with(SanityCheckCoroutine(deviceRule)) { invoke() }
        // Stamps rule 219 with the found-case prefix.
        with(MagiskMountInfoCoroutine(true)) { invoke() }
        with(MagiskFridaCoroutine("frida-server")) { invoke() }
        // Stamps rule 232 with "Sanity", a space and the footer.
        with(RuleReportCoroutine("Sanity")) { invoke() }
        with(ScanContextInfoCoroutine(activity, deviceRule)) { invoke() }
        println("ScanContextInfoCoroutine sends nothing: ${activity.applicationInfo.dataDir} is the app's own")
        with(ScanDirectoryCoroutine(deviceRule)) { invoke() }
        // echo prints one line, so ReadLineTask gives "scan" and ProcessWaitTask gives 0.
        val process = ProcessBuilder("echo", "scan").start()
        println("ReadLineTask: ${ReadLineTask(process.inputStream.bufferedReader())}")
        println("ProcessWaitTask: ${ProcessWaitTask(process)}")
        println("StringMapTypeToken: ${Gson().fromJson<HashMap<String, String>>("""{"proxy": "on"}""", StringMapTypeToken().type)}")
        println("Reported codes: ${AppProtecttInteractor.reportedCodes()}, threat codes: ${AppProtecttInteractor.threatCodes()}")
    }
}
