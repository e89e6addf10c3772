/*
 * Models the original transaction that a message points back to, mapped to both XML and JSON.
 * Simple XML reads and writes it through the matching field and constructor-parameter annotations,
 * and Gson uses the SerializedName keys. Every member is optional and defaults to null, so a
 * missing element or attribute leaves that member null.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * POITransactionID becomes a child element, and the HostTransactionID entries are inline, so they
 * appear as repeated sibling elements with no wrapper element. SaleID, POIID, ReuseCardDataFlag,
 * CustomerLanguage and AcquirerID are attributes of OriginalPOITransaction. Each parameter repeats
 * its field's annotation so that Simple XML can build this immutable class through its
 * constructor.
 */
@Root(name="OriginalPOITransaction")
data class RTROriginalPOITransaction(
    @field:Element(name="POITransactionID", required=false)
    @param:Element(name="POITransactionID", required=false)
    @SerializedName("POITransactionID") val poiTransactionId: RTRPOITransactionID? = null,
    @field:Element(name="ApprovalCode", required=false)
    @param:Element(name="ApprovalCode", required=false)
    @SerializedName("ApprovalCode") val approvalCode: String? = null,
    @field:ElementList(entry="HostTransactionID", required=false, inline=true)
    @param:ElementList(entry="HostTransactionID", required=false, inline=true)
    @SerializedName("HostTransactionID") val hostTransactionID: List<RTRHostTransactionID>? = null,
    @field:Attribute(name="SaleID", required=false)
    @param:Attribute(name="SaleID", required=false)
    @SerializedName("SaleID") val saleID: String? = null,
    @field:Attribute(name="POIID", required=false)
    @param:Attribute(name="POIID", required=false)
    @SerializedName("POIID") val POIID: String? = null,
    @field:Attribute(name="ReuseCardDataFlag", required=false)
    @param:Attribute(name="ReuseCardDataFlag", required=false)
    @SerializedName("ReuseCardDataFlag") val reuseCardDataFlag: Boolean? = null,
    @field:Attribute(name="CustomerLanguage", required=false)
    @param:Attribute(name="CustomerLanguage", required=false)
    @SerializedName("CustomerLanguage") val customerLanguage: String? = null,
    @field:Attribute(name="AcquirerID", required=false)
    @param:Attribute(name="AcquirerID", required=false)
    @SerializedName("AcquirerID") val acquirerID: String? = null,
)
