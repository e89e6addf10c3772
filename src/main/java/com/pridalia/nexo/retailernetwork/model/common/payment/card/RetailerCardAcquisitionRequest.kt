/*
 * Identifiers for a card acquisition request, all nullable, with no defaults or validation.
 */
package com.pridalia.nexo.retailernetwork.model.common.payment.card

internal data class RetailerCardAcquisitionRequest(
    val serviceId: String?,
    val saleId: String?,
    val poiId: String?,
    val saleTransactionId: String?,
    val saleReferenceId: String?
)
