/*
 * Holds one row of payment totals, mapped to XML attributes by Simple XML and to JSON fields by
 * Gson: a transaction type with its count and amount.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/**
 * All three attributes are required when reading XML. BigDecimal keeps the decimal amount exactly
 * as written, with no binary rounding.
 */
@Root(name = "PaymentTotals")
data class RTRPaymentTotals(
    @field:Attribute(name = "TransactionType", required = true)
    @param:Attribute(name = "TransactionType", required = true)
    @SerializedName("TransactionType")
    val transactionType: RTRTransactionType,

    @field:Attribute(name = "TransactionCount", required = true)
    @param:Attribute(name = "TransactionCount", required = true)
    @SerializedName("TransactionCount")
    val transactionCount: Int,

    @field:Attribute(name = "TransactionAmount", required = true)
    @param:Attribute(name = "TransactionAmount", required = true)
    @SerializedName("TransactionAmount")
    val transactionAmount: BigDecimal
)
