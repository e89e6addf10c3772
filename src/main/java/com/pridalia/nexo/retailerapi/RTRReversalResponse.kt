/*
 * Describes the reply to a reversal, readable as XML or JSON under the same names. It carries a
 * mandatory result element, optional sale and terminal data echoed back, and an optional reversed
 * amount.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Only Response is required on read. The reversed amount is an attribute while the other values
 * are child elements, and with no defaults every field must be supplied.
 */
@Root(name = "ReversalResponse")
data class RTRReversalResponse(
    @Element(name = "Response", required = true)
    @SerializedName("Response")
    val response: RTRResponse,
    @Element(name = "SaleData", required = false)
    @SerializedName("SaleData")
    val saleData: RTRSaleData?,
    @Element(name = "POIData", required = false)
    @SerializedName("POIData")
    val poiData: RTRPOIData?,
    @Attribute(name = "ReversedAmount", required = false)
    @SerializedName("ReversedAmount")
    val reversedAmount: BigDecimal?,
)
