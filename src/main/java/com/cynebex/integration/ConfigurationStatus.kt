/*
 * Read-only contract describing enablement, connectivity, accepted card companies, merchant name
 * and error messages.
 */
package com.cynebex.integration

interface ConfigurationStatus {
    val isEnabled: Boolean
    val isOnline: Boolean
    val supportedCards: List<CardCompany>
    val merchantName: String
    val errors: List<String>
}
