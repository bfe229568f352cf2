/*
 * Checks the device tasks against Robolectric settings: attestation mismatch, the debugger's
 * recorded value, the AUTO_TIME time check and the Wi-Fi-driven location check. Each test changes
 * Settings.Global or AppProtecttInteractor state, then reads back rule results, recorded values or
 * reported codes.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.AttestationInfo
import android.content.Context
import android.net.wifi.WifiManager
import android.provider.Settings
import interactor.AppProtecttInteractor
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class DeviceCheckTest : ScanTestBase() {
    private fun setGlobal(name: String, value: Int) = Settings.Global.putInt(activity.contentResolver, name, value)

    @Test
    fun attestationMatchOrAbsenceAddsNothing() = runTest {
        val rule = rule(20)
        // First run has no attestation, as resetState leaves it null.
        AttestationCheckTask(rule)
        // An attestation equal to NativeInteractor.attestationOk() adds nothing, even with
        // developer options on.
        AppProtecttInteractor.mAttestationInfo = AttestationInfo(NativeInteractor.attestationOk())
        setGlobal(Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1)
        AttestationCheckTask(rule)
        assertNull(rule.result)
    }

    /**
     * A mismatch alone is not enough: the result stays null until developer options are set. It
     * then holds the attestation text followed by " |-|RootedVirtualDevice".
     */
    @Test
    fun attestationMismatchCountsOnlyWithDeveloperOptions() = runTest {
        val rule = rule(20)
        AppProtecttInteractor.mAttestationInfo = AttestationInfo("tampered")
        AttestationCheckTask(rule)
        assertNull(rule.result)
        setGlobal(Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1)
        AttestationCheckTask(rule)
        assertEquals("tampered |-|RootedVirtualDevice", rule.result)
    }

    /**
     * With no activity, readCheckValue falls back to ""; with one, the passed value is kept.
     */
    @Test
    fun debuggerRecordsValueOnlyWithActivity() = runTest {
        AppProtecttInteractor.mActivity = null
        DebuggerCheckTask("first")
        assertEquals("", ScanCore.instance.readCheckValue())
        AppProtecttInteractor.mActivity = activity
        DebuggerCheckTask("second")
        assertEquals("second", ScanCore.instance.readCheckValue())
    }

    /**
     * With AUTO_TIME on, code 41 is reported and rule 99 is not stamped. With it off, the rule
     * gets text naming the setting and its own id 99 is reported.
     */
    @Test
    fun timeCheckReportsCode41OnlyWithAutoTime() = runTest {
        val rule = rule(99)
        setGlobal(Settings.Global.AUTO_TIME, 1)
        TimeManipulationTask(rule)
        assertEquals(setOf(41), AppProtecttInteractor.reportedCodes())
        // Cleared so the second half sees only its own codes.
        AppProtecttInteractor.reportedCodes().clear()
        setGlobal(Settings.Global.AUTO_TIME, 0)
        TimeManipulationTask(rule)
        assertTrue(rule.result!!.contains(Settings.Global.AUTO_TIME))
        assertEquals(setOf(99), AppProtecttInteractor.reportedCodes())
    }

    /**
     * With Wi-Fi off, code 43 is reported; with it on, the location settings screen is started
     * instead.
     */
    @Test
    fun locationCheckFollowsWifi() = runTest {
        val wifi = activity.getSystemService(Context.WIFI_SERVICE) as WifiManager
        @Suppress("DEPRECATION")
        wifi.isWifiEnabled = false
        LocationCheckTask(activity)
        assertEquals(setOf(43), AppProtecttInteractor.reportedCodes())
        @Suppress("DEPRECATION")
        wifi.isWifiEnabled = true
        LocationCheckTask(activity)
        val started = shadowOf(activity.application).nextStartedActivity
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.action)
    }
}
