/*
 * Shared helpers for the scan checks. sendResult stamps a rule and hands it to one EmulatorScan,
 * and reportCode adds a bare code straight to AppProtecttInteractor's reported set. Small builders
 * give the time stamp, device footer, session string and context text. The rest read or act on
 * Wi-Fi, GPS and location state.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.SharedPreferenceHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleResult
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Looper
import android.provider.Settings
import interactor.AppProtecttInteractor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import util.DebugBridge
import util.Logger

internal object ScanUtils {
    private val emulatorScan = EmulatorScan()

    fun tag() = "ScanUtils"

    fun emulatorScan() = emulatorScan

    fun threatDateAndTime(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

    /**
     * Manufacturer, model and API level joined by |, e.g. M|X|34.
     */
    fun footer() = "${Build.MANUFACTURER}|${Build.MODEL}|${Build.VERSION.SDK_INT}"

    /**
     * Reads the session id through SharedPreferenceHelper, so AppProtecttInteractor.mAppContext
     * must be set first.
     */
    fun buildSession(context: Context, key: String) =
        "${context.packageName}|${SharedPreferenceHelper.getInstance()!!.sessionId()}|$key"

    /**
     * Overwrites any earlier result. Codes go into a set, so repeat reports of one rule keep one
     * entry.
     */
    fun sendResult(rule: RuleResult, value: String) {
        rule.result = value
        emulatorScan.report(rule)
    }

    fun reportCode(code: Int) {
        AppProtecttInteractor.reportedCodes().add(code)
        Logger.info(tag(), "Reported code $code")
    }

    fun prepareTimeCheck() {
        // An existing DebugBridge is kept; only the first call makes one.
        if (DebugBridge.instance() == null) {
            DebugBridge.initialize(AppProtecttInteractor.context())
        }
    }

    fun isContextAvailable(context: Context) = context.applicationContext != null

    /** The data dir and the footer when the data dir does not name the package (the app runs inside another app). */
    fun getContextInfo(context: Context): String {
        val dataDir = context.applicationInfo.dataDir
        // E.g. dir /data/user/0/com.other.app under package com.host.app gives that dir, |, and
        // the footer; a dir holding the package name gives "".
        return if (dataDir.contains(context.packageName)) "" else "$dataDir|${footer()}"
    }

    fun isWifiEnabled(context: Context) =
        (context.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled

    fun isGpsEnabled(context: Context) =
        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)

    fun hasLocationPermission() =
        AppProtecttInteractor.context().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    fun openLocationSettings(context: Context) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen.
        context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Without ACCESS_FINE_LOCATION the request throws SecurityException, so check
     * hasLocationPermission first. The fix arrives on the main looper.
     */
    @Suppress("DEPRECATION", "MissingPermission")
    fun requestLocation(context: Context) {
        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).requestSingleUpdate(
            LocationManager.GPS_PROVIDER,
            { location -> Logger.info(tag(), "Location: $location") },
            Looper.getMainLooper()
        )
    }
}
