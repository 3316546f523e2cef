// Stand-in for the SPTools preference helper (com.cyf.nfcproject.tools), which no registry serves: an
// object over one SharedPreferences file. put stores by the value's type; get returns what was stored,
// whatever the default's type, and the default when nothing is stored.
package com.cyf.nfcproject.tools

import android.content.Context
import android.content.SharedPreferences

object SPTools {
    private const val FILE = "sp_tools"

    private fun sp(context: Context): SharedPreferences =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun put(context: Context, key: String, value: Any?) {
        val editor = sp(context).edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun get(context: Context, key: String, defaultValue: Any?): Any? =
        sp(context).all[key] ?: defaultValue

    fun clear(context: Context) {
        sp(context).edit().clear().apply()
    }
}
