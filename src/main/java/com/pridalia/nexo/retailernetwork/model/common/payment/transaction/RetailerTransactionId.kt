/*
 * Pairs a transaction identifier with its timestamp, both untyped and nullable.
 */
package com.pridalia.nexo.retailernetwork.model.common.payment.transaction

data class RetailerTransactionId(
    val transactionId: Any?,
    val timestamp: Any?
    )
