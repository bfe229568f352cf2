/*
 * Gson type token capturing HashMap<String, String> for deserialising generic maps.
 */
package ai.syrovio.app.security.main.scan

import com.google.gson.reflect.TypeToken
import java.util.HashMap

class StringMapTypeToken internal constructor() : TypeToken<HashMap<String, String>>()
