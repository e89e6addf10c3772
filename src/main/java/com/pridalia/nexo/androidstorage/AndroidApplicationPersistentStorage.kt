/*
 * Reads and writes string values in the private shared preferences file
 * NEXO_APP_SHARED_PREFERENCES, which is fetched again from the wrapped context on every access.
 * putValue saves through apply, which updates the in-memory values at once and writes them to disk
 * later.
 */
package com.pridalia.nexo.androidstorage

import android.content.Context
import android.content.SharedPreferences

import com.pridalia.nexo.storage.ApplicationPersistentStorage

import pl.aldelin.soga.mobile.rozliczenie.Rozliczenie

class AndroidApplicationPersistentStorage(@JvmField val context: Rozliczenie) : ApplicationPersistentStorage {

    private val preferences: SharedPreferences
        get() = context.getSharedPreferences(
            "NEXO_APP_SHARED_PREFERENCES",
            Context.MODE_PRIVATE
        )

    fun getValue(key: String?): String? = preferences.run {
        // The contains check makes a missing key return null, so it is not confused with a stored
        // empty string.
        if (contains(key)) {
            getString(key, "")
        } else null
    }

    fun putValue(key: String?, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    companion object
}
