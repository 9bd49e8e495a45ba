/*
 * Reads the private app preferences and decodes a stored TabConfig JSON string, and adds small tag
 * and Resource-to-properties helpers.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.jayappsdev.aottitanscraft.modeljay.*

class AppPreferences(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("app", Context.MODE_PRIVATE)
    // Each access yields a new editor, so changes must be applied on the same editor that made
    // them.
    val editor: SharedPreferences.Editor get() = prefs.edit()

    fun loadTabConfig(): TabConfig? =
        prefs.getString("APP_CONFIG", null)?.let { Gson().fromJson(it, TabConfig::class.java) }
}

val Any.tag: String get() = javaClass.simpleName

fun Resource.toResourceProperties() = ResourceProperties(id)
