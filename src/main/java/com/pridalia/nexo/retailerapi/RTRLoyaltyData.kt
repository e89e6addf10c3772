/*
 * Groups a request's loyalty inputs: card acquisition references, loyalty account IDs and one
 * optional loyalty amount.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Both lists are inline, so each entry is a repeated sibling element with no wrapper node. A
 * missing list stays null rather than empty, so callers must check for null before they iterate.
 * The JSON keys keep the singular names even though they hold arrays.
 */
@Root(name="LoyaltyData")
data class RTRLoyaltyData(
    @field:ElementList(inline = true,entry="CardAcquisitionReference",required = false)
    @param:ElementList(inline = true,entry="CardAcquisitionReference",required = false)
    @SerializedName("CardAcquisitionReference")
    val cardAcquisitionReference: List<RTRCardAcquisitionReference>?=null,

    @field:ElementList(inline = true,entry = "LoyaltyAccountID",required = false)
    @param:ElementList(inline = true,entry = "LoyaltyAccountID",required = false)
    @SerializedName("LoyaltyAccountID")
    val loyaltyAccountID: List<RTRLoyaltyAccountID>?=null,

    @field:Element(name = "LoyaltyAmount", required = false)
    @param:Element(name = "LoyaltyAmount", required = false)
    @SerializedName("LoyaltyAmount")
    val loyaltyAmount: RTRLoyaltyAmount?=null
)
