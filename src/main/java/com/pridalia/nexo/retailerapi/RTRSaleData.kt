/*
 * Describes the sale-side data attached to requests and responses, readable as XML or JSON. It
 * holds the sale transaction identifier, operator and shift details, a token request type,
 * customer order details, and several repeatable groups of terminal, merchant and acquirer or
 * issuer data. Every parameter defaults to null, so callers can name only the fields they need.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Each list is inline, so its items are written as repeated sibling elements named by the entry
 * value directly under SaleData, with no wrapping element. For example, two terminal data items
 * become two SaleTerminalData children, while Gson writes them as a JSON array under the same key.
 * SaleToPOIData holds plain strings, so each entry element carries only text. A list that is
 * absent in the input is read back as null rather than an empty list, so callers must check for
 * null before iterating.
 */
@Root(name = "SaleData")
data class RTRSaleData(
    @Element(name = "SaleTransactionID", required = false)
    @SerializedName("SaleTransactionID")
    val saleTransactionID: RTRSaleTransactionID? = null,
    @ElementList(entry = "SaleTerminalData", inline = true, required = false)
    @SerializedName("SaleTerminalData")
    val saleTerminalData: List<RTRSaleTerminalData>? = null,
    @ElementList(entry = "SponsoredMerchant", inline = true, required = false)
    @SerializedName("SponsoredMerchant")
    val sponsoredMerchant: List<RTRSponsoredMerchant>? = null,
    @ElementList(entry = "SaleToPOIData", inline = true, required = false)
    @SerializedName("SaleToPOIData")
    val saleToPOIData: List<String>? = null,
    @ElementList(entry = "SaleToAcquirerData", inline = true, required = false)
    @SerializedName("SaleToAcquirerData")
    val saleToAcquirerData: List<RTRSaleToAcquirerData>? = null,
    @ElementList(entry = "SaleToIssuerData", inline = true, required = false)
    @SerializedName("SaleToIssuerData")
    val saleToIssuerData: List<RTRSaleToIssuerData>? = null,
    @Attribute(name = "OperatorID", required = false)
    @SerializedName("OperatorID")
    val operatorId: String? = null,
    @Attribute(name = "OperatorLanguage", required = false)
    @SerializedName("OperatorLanguage")
    val operatorLanguage: String? = null,
    @Attribute(name = "ShiftNumber", required = false)
    @SerializedName("ShiftNumber")
    val shiftNumber: String? = null,
    @Attribute(name = "SaleReferenceID", required = false)
    @SerializedName("SaleReferenceID")
    val saleReferenceID: String? = null,
    @Attribute(name = "TokenRequestedType", required = false)
    @SerializedName("TokenRequestedType")
    val tokenRequestedType: RTRTokenRequestedType? = null,
    @Attribute(name = "CustomerOrderID", required = false)
    @SerializedName("CustomerOrderID")
    val customerOrderID: String? = null,
    @ElementList(entry = "CustomerOrderReq", inline = true, required = false)
    @SerializedName("CustomerOrderReq")
    val customerOrderReq: List<RTRCustomerOrderReq>? = null,
)
