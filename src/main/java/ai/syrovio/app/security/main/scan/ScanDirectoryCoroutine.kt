package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleResult
import android.os.Process
import interactor.AppProtecttInteractor
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import logging.Logger

/**
 * Coroutine that scans a directory for package names and sends the result.
 *
 * @property rule The rule result to be used for scanning.
 */
internal class ScanDirectoryCoroutine(
    private val rule: RuleResult,
) {

    /**
     * Invokes the coroutine that scans a directory for package names and sends the result.
     */
    suspend operator fun CoroutineScope.invoke() {
        val scanManager = ScanCore.instance

        val file = File(scanManager.decode("") + Process.myPid() + scanManager.decode(""))
        scanFiles(file)
        // Report the directory unless a match was recorded while scanning
        try {
            delay(5000)
            if (!ScanCore.isPackageMatched()) {
                ScanUtils.sendResult(
                    rule,
                    "$file not found..|${ScanUtils.footer()}"
                )
            }
        } catch (e: Exception) {
            Logger.error(ScanCore.TAG, e.toString())
        }
    }

    /**
     * Scans the files in the specified directory for package names and sends the result.
     *
     * @param file The directory to be scanned.
     */
    private fun scanFiles(file: File) {
        val scanManager = ScanCore.instance
        try {
            if (file.exists() && file.isDirectory) {
                val files = file.listFiles()
                if (files.isNullOrEmpty()) {
                    Logger.error(ScanCore.TAG, "${file.name}:-${file.exists()}")
                }
                if (files != null)
                    for (f in files) {
                        if (f.name != "." && f.name != "..") {
                            val entryFile = File(scanManager.decode("") + Process.myPid() + scanManager.decode("") + f.name + scanManager.decode(""))
                            if (entryFile.exists() && entryFile.canRead()) {
                                val packageName = entryFile.bufferedReader().useLines { lines -> lines.firstOrNull() }
                                    ?: ""
                                if (packageName
                                        .contains(AppProtecttInteractor.mAppContext.packageName)
                                ) {
                                    ScanCore.setPackageMatched(true)
                                }
                                if (packageName.contains(scanManager.decode(""))
                                    || packageName.contains(scanManager.decode(""))
                                ) {
                                    ScanUtils.sendResult(
                                        rule,
                                        "${scanManager.decode("")}/${scanManager.decode("")}|${ScanUtils.footer()}"
                                    )
                                }
                            }
                        }
                    }
            }
        } catch (e: Exception) {
            Logger.error(ScanCore.TAG, "${e.message}")
        }
    }

}
