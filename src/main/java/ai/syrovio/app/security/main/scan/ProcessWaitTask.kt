/*
 * Blocks the calling thread until the process exits, returning its exit code.
 */
package ai.syrovio.app.security.main.scan

internal suspend fun ProcessWaitTask(process: Process) = process.waitFor()
