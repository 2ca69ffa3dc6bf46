package com.sytaza.platform.common

import android.content.Context
import android.content.SharedPreferences

/**
 * String values kept in the SharedPreferences file of the given name.
 */
class AppPreference(name: String, context: Context) {
    private val preferences: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun readString(key: String, defaultValue: String): String {
        return preferences.getString(key, defaultValue) ?: defaultValue
    }

    fun writeString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }
}
