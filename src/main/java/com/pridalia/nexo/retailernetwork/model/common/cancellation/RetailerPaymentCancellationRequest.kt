/*
 * Carries ids for a payment cancellation; no field is required, so readers must handle nulls.
 */
package com.pridalia.nexo.retailernetwork.model.common.cancellation

internal data class RetailerPaymentCancellationRequest(
    val requestId: String?,
    val requestInfo: RequestInfo?,
    val poiTransactionId: String?,
    val saleReferenceId: String?
)
