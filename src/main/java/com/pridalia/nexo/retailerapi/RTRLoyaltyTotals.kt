/*
 * Holds one totals line for loyalty transactions: its type, its count and its amount.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/**
 * Unlike the other loyalty classes, every attribute here is required and non-null, so Simple XML
 * rejects a LoyaltyTotals node that lacks any of them. Gson does not apply this rule, because it
 * does not call Kotlin constructors. TransactionAmount is a BigDecimal, so the decimal scale is
 * kept.
 */
@Root(name="LoyaltyTotals")
data class RTRLoyaltyTotals(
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
{
}
