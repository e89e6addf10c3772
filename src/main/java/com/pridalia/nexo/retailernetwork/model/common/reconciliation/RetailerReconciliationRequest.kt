/*
 * Carries reconciliation request fields, all typed Any? so any value or null fits.
 */
package com.pridalia.nexo.retailernetwork.model.common.reconciliation

data class RetailerReconciliationRequest(
    val requestId: Any?,
    val requestInfo: Any?,
    val reconciliationType: Any?,
    val acquirerID: Any?,
    val poiReconciliationId: Any?
    )
