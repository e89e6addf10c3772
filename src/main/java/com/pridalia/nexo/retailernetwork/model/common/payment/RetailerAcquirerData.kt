/*
 * Acquirer identifiers and approval code, all nullable Strings with no validation.
 */
package com.pridalia.nexo.retailernetwork.model.common.payment

internal data class RetailerAcquirerData(
    val merchantId: String?,
    val acquirerPoiId: String?,
    val acquirerId: String?,
    val approvalCode: String?
)
