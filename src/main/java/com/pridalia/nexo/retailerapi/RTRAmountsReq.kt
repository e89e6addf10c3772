/*
 * Carries the amounts a request asks for. Currency is required. Every other amount is an optional
 * attribute that defaults to null, so a caller names only the amounts it uses. All amounts are
 * BigDecimal, which keeps exact decimal values and their scale.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

@Root(name = "AmountsReq")
internal data class RTRAmountsReq(
    @field:Attribute(name = "Currency", required = true)
    @param:Attribute(name = "Currency", required = true)
    @field:SerializedName("Currency")
    private val currency: String,
    @field:Attribute(name = "RequestedAmount", required = false)
    @param:Attribute(name = "RequestedAmount", required = false)
    @field:SerializedName("RequestedAmount")
    private val requestedAmount: BigDecimal? = null,
    @field:Attribute(name = "CashBackAmount", required = false)
    @param:Attribute(name = "CashBackAmount", required = false)
    @field:SerializedName("CashBackAmount")
    private val cashBackAmount: BigDecimal? = null,
    @field:Attribute(name = "TipAmount", required = false)
    @param:Attribute(name = "TipAmount", required = false)
    @field:SerializedName("TipAmount")
    private val tipAmount: BigDecimal? = null,
    @field:Attribute(name = "PaidAmount", required = false)
    @param:Attribute(name = "PaidAmount", required = false)
    @field:SerializedName("PaidAmount")
    private val paidAmount: BigDecimal? = null,
    @field:Attribute(name = "MinimumAmountToDeliver", required = false)
    @param:Attribute(name = "MinimumAmountToDeliver", required = false)
    @field:SerializedName("MinimumAmountToDeliver")
    private val minimumAmountToDeliver: BigDecimal? = null,
    @field:Attribute(name = "MaximumCashBackAmount", required = false)
    @param:Attribute(name = "MaximumCashBackAmount", required = false)
    @field:SerializedName("MaximumCashBackAmount")
    private val maximumCashBackAmount: BigDecimal? = null,
    @field:Attribute(name = "MinimumSplitAmount", required = false)
    @param:Attribute(name = "MinimumSplitAmount", required = false)
    @field:SerializedName("MinimumSplitAmount")
    private val minimumSplitAmount: BigDecimal? = null,
)
