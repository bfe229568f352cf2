/*
 * Waits four seconds, then checks Wi-Fi. With Wi-Fi on, it opens location settings, logs a hint,
 * or requests a location, depending on the API level, the GPS state and the permission. With Wi-Fi
 * off, it reports code 43.
 */
package ai.syrovio.app.security.main.scan

import android.content.Context
import android.os.Build
import interactor.AppProtecttInteractor
import kotlinx.coroutines.delay
import util.Logger

internal suspend fun LocationCheckTask(context: Context) {
    try {
        delay(4000L)
        if (ScanUtils.isWifiEnabled(context)) {
            // On API 31 (S) and above, settings open directly, skipping the GPS and permission
            // checks used below that level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ScanUtils.openLocationSettings(AppProtecttInteractor.context())
            } else if (!ScanUtils.isGpsEnabled(AppProtecttInteractor.context())) {
                Logger.info(ScanUtils.tag(), "Enable GPS  Settings")
            } else if (ScanUtils.hasLocationPermission()) {
                ScanUtils.requestLocation(AppProtecttInteractor.context())
            } else {
                Logger.info(ScanUtils.tag(), "Location Permission is Required for wifiSecurity **")
            }
        } else {
            // Code 43 is reported only on the Wi-Fi-off path.
            ScanUtils.reportCode(43)
            Logger.info("wifiStateReceiver", "Wifi Not enabled")
        }
    } catch (ex: Exception) {
        Logger.warn(ScanUtils.tag(), ex.toString())
    }
}
