/*
 * Single-flag contract that reports whether a device has been configured.
 */
package com.cynebex.integration

interface ConfigurationDeviceStatus {
    val isConfigured: Boolean
}
