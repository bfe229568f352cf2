/*
 * Shares one helper over the SDK's SharedPreferences file. It gives a session id that lasts once
 * made, and tells whether AppProtecttInteractor holds any threat code.
 */
package ai.syrovio.app.security.common.helper

import android.content.Context
import interactor.AppProtecttInteractor
import java.util.UUID

class SharedPreferenceHelper private constructor(private val context: Context) {

    /** A random id, made once and kept in the SDK's SharedPreferences. */
    fun sessionId(): String {
        val preferences = context.getSharedPreferences(SDKConstants.PREFERENCES_NAME, Context.MODE_PRIVATE)
        // A UUID is made only when none is stored. apply updates the in-memory copy at once, so
        // later calls read the same id.
        return preferences.getString(SDKConstants.KEY_SESSION_ID, null)
            ?: UUID.randomUUID().toString().also {
                preferences.edit().putString(SDKConstants.KEY_SESSION_ID, it).apply()
            }
    }

    fun threatDetected() = AppProtecttInteractor.threatCodes().isNotEmpty()

    companion object {
        private var instance: SharedPreferenceHelper? = null

        // Needs AppProtecttInteractor.mAppContext set first, or lateinit throws.
        fun getInstance(): SharedPreferenceHelper? {
            if (instance == null) {
                instance = SharedPreferenceHelper(AppProtecttInteractor.context())
            }
            return instance
        }
    }
}
