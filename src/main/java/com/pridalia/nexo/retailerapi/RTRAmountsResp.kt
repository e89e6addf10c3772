/*
 * Carries the amounts returned in a response. AuthorizedAmount is the one required attribute.
 * Currency, rebates, fees, cashback and tip are optional and stay null when absent.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/**
 * Only authorizedAmount and currency are public, so other code can read just those two. The
 * remaining totals are kept after parsing and appear only through equals, hashCode, toString and
 * re-serialization. A response carrying only AuthorizedAmount 25.00 parses with currency null.
 */
@Root(name = "AmountsResp")
internal data class RTRAmountsResp(
    @field:Attribute(name = "AuthorizedAmount", required = true)
    @param:Attribute(name = "AuthorizedAmount", required = true)
    @field:SerializedName("AuthorizedAmount")
    val authorizedAmount: BigDecimal,
    @field:Attribute(name = "Currency", required = false)
    @param:Attribute(name = "Currency", required = false)
    @field:SerializedName("Currency")
    val currency: String? = null,
    @field:Attribute(name = "TotalRebatesAmount", required = false)
    @param:Attribute(name = "TotalRebatesAmount", required = false)
    @field:SerializedName("TotalRebatesAmount")
    private val totalRebatesAmount: BigDecimal? = null,
    @field:Attribute(name = "TotalFeesAmount", required = false)
    @param:Attribute(name = "TotalFeesAmount", required = false)
    @field:SerializedName("TotalFeesAmount")
    private val totalFeesAmount: BigDecimal? = null,
    @field:Attribute(name = "CashBackAmount", required = false)
    @param:Attribute(name = "CashBackAmount", required = false)
    @field:SerializedName("CashBackAmount")
    private val cashBackAmount: BigDecimal? = null,
    @field:Attribute(name = "TipAmount", required = false)
    @param:Attribute(name = "TipAmount", required = false)
    @field:SerializedName("TipAmount")
    private val tipAmount: BigDecimal? = null,
)
