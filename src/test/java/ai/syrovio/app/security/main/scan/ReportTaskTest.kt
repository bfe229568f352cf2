/*
 * Checks how the proxy and install-source tasks report. Each code is reported once, threats are
 * kept from the listener, nothing happens without rule 10, and the session is built from the given
 * context.
 */
package ai.syrovio.app.security.main.scan

import android.content.ContextWrapper
import interactor.AppProtecttInteractor
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ReportTaskTest : ScanTestBase() {
    @Test
    fun proxyRuleIsReportedAndHeardOnce() = runTest {
        AppProtecttInteractor.mRules = listOf(rule(10))
        ProxyCheckTask()
        // The second run must neither add a code nor call the listener again.
        ProxyCheckTask()
        assertEquals(setOf(10), AppProtecttInteractor.reportedCodes())
        assertEquals(listOf(10), heard.map { it.vulnerabilityCode })
    }

    @Test
    fun proxyThreatIsKeptFromTheListener() = runTest {
        val rule = rule(10, "THREAT")
        AppProtecttInteractor.mRules = listOf(rule)
        // A THREAT rule goes into threatCodes and gets threatDetectedFlag, but the listener hears
        // nothing.
        ProxyCheckTask()
        assertEquals(setOf(10), AppProtecttInteractor.threatCodes())
        ProxyCheckTask()
        assertTrue(rule.threatDetectedFlag)
        assertTrue(heard.isEmpty())
    }

    @Test
    fun proxyWithoutRuleTenDoesNothing() = runTest {
        // Rule 11 is not the id the proxy task looks for.
        AppProtecttInteractor.mRules = listOf(rule(11))
        ProxyCheckTask()
        assertTrue(AppProtecttInteractor.reportedCodes().isEmpty())
    }

    @Test
    fun installSourceResultAndSessionFromGivenContext() = runTest {
        val rule = rule(12)
        val context = object : ContextWrapper(activity) {
            override fun getPackageName() = "com.host.app"
        }
        // The session prefix is the passed context's package name, not the activity's.
        InstallSourceTask(rule, "com.android.vending", context)
        assertEquals("com.android.vending", rule.result)
        assertTrue(heard.single().session!!.startsWith("com.host.app|"))
    }
}
