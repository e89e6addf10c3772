/*
 * Immutable value holding an abort's service id, message category and reason, all nullable.
 */
package com.pridalia.nexo.retailernetwork.model.common

internal data class RetailerAbortRequest(
    val serviceId: String?,
    val messageCategory: RetailerMessageType?,
    val abortReason: String?
)
