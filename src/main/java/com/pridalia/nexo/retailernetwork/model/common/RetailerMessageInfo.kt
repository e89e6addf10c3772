/*
 * Immutable record of message identifiers; every field is nullable and none is checked.
 */
package com.pridalia.nexo.retailernetwork.model.common

internal data class RetailerMessageInfo(
    val messageClass: String?,
    val serviceId: String?,
    val saleId: String?,
    val poiId: String?,
    val deviceId: String?
)
