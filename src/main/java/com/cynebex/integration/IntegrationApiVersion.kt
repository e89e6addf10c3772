/*
 * Holds the version numbers exchanged on the bind intent: announce writes CURRENT (2) under
 * "client_api_version", announcedBy reads it back and treats a missing intent or extra as version
 * 1, and supportsBundleRecords is true from version 2.
 */
package com.cynebex.integration

import android.content.Intent

internal object IntegrationApiVersion {
    const val V2_BUNDLE_RECORDS = 2
    const val CURRENT = V2_BUNDLE_RECORDS
    const val RECORD_BUNDLE_VERSION = 1

    const val V1_LEGACY_PARCELABLE = 1
    const val EXTRA_CLIENT_API_VERSION = "client_api_version"

    @JvmStatic
    fun announce(intent: Intent): Intent = intent.putExtra(EXTRA_CLIENT_API_VERSION, CURRENT)

    @JvmStatic
    fun announcedBy(intent: Intent?): Int {
        return intent?.getIntExtra(EXTRA_CLIENT_API_VERSION, V1_LEGACY_PARCELABLE) ?: V1_LEGACY_PARCELABLE
    }

    @JvmStatic
    fun supportsBundleRecords(version: Int): Boolean = version >= V2_BUNDLE_RECORDS
}
