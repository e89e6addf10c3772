/*
 * Describes a reversal request message that can be read or written both as XML, through Simple XML
 * annotations, and as JSON, through Gson, using the same element and attribute names in both
 * forms. It carries the original transaction being reversed, why it is reversed, a start date and
 * a forecasted amount, plus optional sale data and order details.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Scalar values map to attributes of the ReversalRequest element, and the nested transaction and
 * sale data map to child elements. The four required entries make a Simple XML read fail when they
 * are absent. No parameter has a default, so every caller must pass all eleven values, using null
 * for the optional ones.
 */
@Root(name = "ReversalRequest")
data class RTRReversalRequest(
    @Element(name = "OriginalPOITransaction", required = true)
    @SerializedName("OriginalPOITransaction")
    val originalPoiTransaction: RTROriginalPOITransaction,
    @Attribute(name = "ReversalReason", required = true)
    @SerializedName("ReversalReason")
    val reversalReason: RTRReversalReason,
    @Attribute(name = "StartDate", required = true)
    @SerializedName("StartDate")
    val startDate: String,
    @Attribute(name = "ForecastedAmount", required = true)
    @SerializedName("ForecastedAmount")
    val forecastedAmount: BigDecimal,
    @Element(name = "SaleData", required = false)
    @SerializedName("SaleData")
    val saleData: RTRSaleData?,
    @Attribute(name = "ReversedAmount", required = false)
    @SerializedName("ReversedAmount")
    val reversedAmount: BigDecimal?,
    @Attribute(name = "CustomerOrder", required = false)
    @SerializedName("CustomerOrder")
    val customerOrder: String?,
    @Attribute(name = "CustomerOrderID", required = false)
    @SerializedName("CustomerOrderID")
    val customerOrderId: String?,
    @Attribute(name = "OpenOrderState", required = false)
    @SerializedName("OpenOrderState")
    val openOrderState: Boolean?,
    @Attribute(name = "Currency", required = false)
    @SerializedName("Currency")
    val currency: String?,
    @Attribute(name = "AdditionalInformation", required = false)
    @SerializedName("AdditionalInformation")
    val additionalInformation: String?,
)
