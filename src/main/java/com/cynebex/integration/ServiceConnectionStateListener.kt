/*
 * Called once the bound service confirms this application is enabled.
 */
package com.cynebex.integration

internal fun interface ServiceConnectionStateListener {
    fun onConnected()
}
