/*
 * Returns the next line without its terminator, or null at end of stream.
 */
package ai.syrovio.app.security.main.scan

import java.io.BufferedReader

internal suspend fun ReadLineTask(reader: BufferedReader) = reader.readLine()
