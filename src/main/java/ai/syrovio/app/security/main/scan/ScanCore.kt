package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.SDKConstants
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleResult
import android.content.Context
import android.provider.Settings
import interactor.AppProtecttInteractor
import java.security.KeyStore

internal class ScanCore private constructor() {

    /** The value that NativeInteractor.record kept, or "" if none. */
    fun readCheckValue(): String =
        AppProtecttInteractor.context().getSharedPreferences(SDKConstants.PREFERENCES_NAME, Context.MODE_PRIVATE)
            .getString(SDKConstants.KEY_CHECK_VALUE, "")!!

    /** Hands the value back as it is: the hidden strings are not decoded here. */
    fun decode(value: String) = value

    /** An attestation has happened or a check value was recorded. */
    fun shouldReport() = AppProtecttInteractor.attestationInfo() != null || readCheckValue().isNotEmpty()

    companion object {
        const val TAG = "ScanCore"
        // Made eagerly, when the companion is first touched.
        val instance = ScanCore()
        // MagiskFridaCoroutine sends nothing while this is null, and only its first send lands
        // (see ScanCoroutineTest).
        var magiskFridaRule: RuleResult? = null
        var isMagiskFridaIdentified = false
        private var packageMatched = false

        fun setPackageMatched(matched: Boolean) {
            packageMatched = matched
        }

        fun isPackageMatched() = packageMatched

        // An unset setting reads as 0, so it counts as off.
        fun isDeveloperOptionsEnabled() = Settings.Global.getInt(
            AppProtecttInteractor.context().contentResolver,
            Settings.Global.DEVELOPMENT_SETTINGS_ENABLED,
            0
        ) != 0

        /**
         * "" when each certificate of the app's Android Keystore chain is signed by the next, or
         * there is no chain; otherwise the exception's text.
         */
        @Suppress("UNUSED_PARAMETER")
        fun certificateChainError(scanManager: ScanCore): String = try {
            // The AndroidKeyStore provider exists only on Android; elsewhere getInstance throws,
            // and its text is returned.
            val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            // The alias is the package name. A missing chain or a single certificate verifies
            // nothing and gives "".
            keyStore.getCertificateChain(AppProtecttInteractor.context().packageName)
                ?.toList()?.zipWithNext()?.forEach { (certificate, issuer) -> certificate.verify(issuer.publicKey) }
            ""
        } catch (e: Exception) {
            // Any failure, a failed verify included, becomes its toString, e.g.
            // "java.security.KeyStoreException: AndroidKeyStore not found".
            e.toString()
        }
    }
}
