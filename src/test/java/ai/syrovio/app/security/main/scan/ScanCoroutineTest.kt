/*
 * Runs each scan coroutine once under runTest and checks what lands in rule results or the
 * reported set. Attestation and the recorded check value decide whether the JIT and sanity checks
 * send. The others show their result formats, most ending in ScanUtils' footer. The last test
 * drives a real shell process through the reader and wait tasks.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.AttestationInfo
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo
import com.google.gson.Gson
import interactor.AppProtecttInteractor
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ScanCoroutineTest : ScanTestBase() {
    /**
     * Built from the same device values the coroutines append, so the expected strings match.
     */
    private val footer = ScanUtils.footer()

    @Test
    fun validAttestationWithoutCheckValueSendsNothing() = runTest {
        val jit = rule(30)
        val sanity = rule(31)
        // With an attestation equal to NativeInteractor.validResultString() and no recorded value,
        // neither check reports.
        AppProtecttInteractor.mAttestationInfo = AttestationInfo(NativeInteractor.validResultString())
        with(JitCountCheckCoroutine(jit)) { invoke() }
        with(SanityCheckCoroutine(sanity)) { invoke() }
        assertTrue(AppProtecttInteractor.reportedCodes().isEmpty())
    }

    @Test
    fun otherAttestationSendsJitCountChainErrorAndFooter() = runTest {
        val jit = rule(30)
        val sanity = rule(31)
        AppProtecttInteractor.mAttestationInfo = AttestationInfo("tampered")
        with(JitCountCheckCoroutine(jit)) { invoke() }
        with(SanityCheckCoroutine(sanity)) { invoke() }
        // Shape is JIT_COUNT:-<count>||ExceptionRes:-<ScanCore.certificateChainError
        // text>|<footer>. Here the KeyStore lookup throws, so the error text is that exception's.
        assertEquals("JIT_COUNT:-0||ExceptionRes:-java.security.KeyStoreException: AndroidKeyStore not found|$footer", jit.result)
        assertEquals(footer, sanity.result)
    }

    @Test
    fun sanityWithoutAttestationNeedsCheckValue() = runTest {
        val sanity = rule(31)
        // With no attestation and no recorded value nothing is sent. NativeInteractor.record then
        // makes ScanCore.shouldReport true, and the footer is sent.
        with(SanityCheckCoroutine(sanity)) { invoke() }
        assertNull(sanity.result)
        NativeInteractor.record(activity, "recorded")
        with(SanityCheckCoroutine(sanity)) { invoke() }
        assertEquals(footer, sanity.result)
    }

    @Test
    fun magiskMountResultSaysWhetherFound() = runTest {
        val rule = rule(219)
        AppProtecttInteractor.mRules = listOf(rule)
        // Rule 219 is found in mRules. true gives the "magiskMount info path exit|" prefix; false
        // gives "G|".
        with(MagiskMountInfoCoroutine(true)) { invoke() }
        assertTrue(rule.result!!.startsWith("magiskMount info path exit|"))
        with(MagiskMountInfoCoroutine(false)) { invoke() }
        assertTrue(rule.result!!.startsWith("G|"))
    }

    @Test
    fun magiskFridaIsSentOnceAndOnlyWithRule() = runTest {
        // With magiskFridaRule null nothing is sent. Once it is set, only the first text sticks,
        // so "magisk" leaves "frida" in place.
        with(MagiskFridaCoroutine("none")) { invoke() }
        assertTrue(AppProtecttInteractor.reportedCodes().isEmpty())
        val rule = rule(50)
        ScanCore.magiskFridaRule = rule
        with(MagiskFridaCoroutine("frida")) { invoke() }
        with(MagiskFridaCoroutine("magisk")) { invoke() }
        assertEquals("frida|$footer", rule.result)
    }

    @Test
    fun ruleReportSendsRule232() = runTest {
        val rule = rule(232)
        AppProtecttInteractor.mRules = listOf(rule)
        with(RuleReportCoroutine("Sanity")) { invoke() }
        // Note the space, not |, between the text and the footer.
        assertEquals("Sanity $footer", rule.result)
    }

    @Test
    fun contextInfoSendsOnlyAnotherAppsDataDir() = runTest {
        val rule = rule(60)
        with(ScanContextInfoCoroutine(activity, rule)) { invoke() }
        // The activity's own data dir holds its package name, so nothing is sent.
        assertNull(rule.result)
        val hosted = object : ContextWrapper(activity) {
            override fun getApplicationInfo() = ApplicationInfo().apply { dataDir = "/data/user/0/com.other.app" }
        }
        with(ScanContextInfoCoroutine(hosted, rule)) { invoke() }
        assertEquals("/data/user/0/com.other.app|$footer", rule.result)
    }

    @Test
    fun scanDirectoryReportsNotFound() = runTest {
        val rule = rule(70)
        with(ScanDirectoryCoroutine(rule)) { invoke() }
        // The result is the process id, " not found..|" and the footer.
        assertEquals("${android.os.Process.myPid()} not found..|$footer", rule.result)
    }

    @Test
    fun processAndReaderTasksAndMapToken() = runTest {
        // sh prints one line and exits 3. ReadLineTask gives that line, then null at end of
        // stream, and ProcessWaitTask gives the exit code. StringMapTypeToken supplies the type
        // Gson needs for a HashMap<String, String>.
        val process = ProcessBuilder("sh", "-c", "echo line; exit 3").start()
        val reader = process.inputStream.bufferedReader()
        assertEquals("line", ReadLineTask(reader))
        assertNull(ReadLineTask(reader))
        assertEquals(3, ProcessWaitTask(process))
        val map: HashMap<String, String> = Gson().fromJson("""{"a": "b"}""", StringMapTypeToken().type)
        assertEquals(hashMapOf("a" to "b"), map)
    }
}
