/*
 * Carries the outcome of a loyalty operation: account, amount, acquirer data, rebates and current
 * balance, readable from XML and JSON. Every part is optional and nests other RTR loyalty classes,
 * so one LoyaltyResult node can hold a whole loyalty reply, from identifiers down to the balance.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Account, amount, acquirer data and rebates are child elements. Only CurrentBalance is an
 * attribute, and it is parsed as BigDecimal so the decimal text keeps its exact scale, e.g.
 * "12.50" stays 12.50 instead of becoming a binary double.
 */
@Root(name="LoyaltyResult")
data class RTRLoyaltyResult(
    @field:Element(name = "LoyaltyAccount", required = false)
    @param:Element(name = "LoyaltyAccount", required = false)
    @SerializedName("LoyaltyAccount")
    val loyaltyAccount: RTRLoyaltyAccount?=null,
    @field:Element(name = "LoyaltyAmount", required = false)
    @param:Element(name = "LoyaltyAmount", required = false)
        @SerializedName("LoyaltyAmount")
        val loyaltyAmount: RTRLoyaltyAmount?=null,
    @field:Element(name = "LoyaltyAcquirerData", required = false)
    @param:Element(name = "LoyaltyAcquirerData", required = false)
    @SerializedName("LoyaltyAcquirerData")
    val loyaltyAcquirerData: RTRLoyaltyAcquirerData?=null,
    @field:Element(name = "Rebates", required = false)
    @param:Element(name = "Rebates", required = false)
    @SerializedName("Rebates")
    val rebates: RTRRebates?=null,
    @field:Attribute(name="CurrentBalance",required = false)
    @param:Attribute(name="CurrentBalance",required = false)
    @SerializedName("CurrentBalance")
    val currentBalance: BigDecimal?=null
)
