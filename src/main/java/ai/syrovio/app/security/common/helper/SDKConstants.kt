package ai.syrovio.app.security.common.helper

object SDKConstants {
    /** The ruleaction of a threat. */
    const val THREAT_ACTION = "THREAT"

    /** The SDK's SharedPreferences file and its keys. */
    const val PREFERENCES_NAME = "security_sdk"
    const val KEY_SESSION_ID = "session_id"
    /**
     * Written by NativeInteractor.record and read back by ScanCore.readCheckValue.
     */
    const val KEY_CHECK_VALUE = "check_value"
}
