/*
 * Immutable value holding a terminal's TID, MID, acquirer name and supported transaction types.
 */
package com.cynebex.integration

data class AcquirerInfo(
    val tid: String,
    val mid: String,
    val acquirerName: String,
    val supportedTransactionTypes: List<TransactionType>
)
