/*
 * Carries requested, cashback, tip and paid amounts, each typed Any? and nullable.
 */
package com.pridalia.nexo.retailernetwork.model.common.payment.transaction

data class RetailerTransactionData(
    val requestedAmount: Any?,
    val cashbackAmount: Any?,
    val tipAmount: Any?,
    val paidAmount: Any?
    )
