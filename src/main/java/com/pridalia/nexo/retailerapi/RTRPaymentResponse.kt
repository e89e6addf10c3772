/*
 * Holds a payment reply read from JSON by Gson or from a PaymentResponse element by Simple XML.
 * Callers can read the result in response, the echoed saleData and the optional paymentResult,
 * while POI data and loyalty results stay private.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Simple XML fails the read when Response, SaleData or POIData is missing, but an absent
 * PaymentResult or LoyaltyResult is allowed. Each loyalty result is its own inline LoyaltyResult
 * tag.
 */
@Root(name = "PaymentResponse")
data class RTRPaymentResponse(
    @field:SerializedName("Response")
    @field:Element(name = "Response", required = true)
    @param:Element(name = "Response", required = true)
    val response: RTRResponse,

    @field:SerializedName("SaleData")
    @field:Element(name = "SaleData", required = true)
    @param:Element(name = "SaleData", required = true)
    val saleData: RTRSaleData,

    @field:SerializedName("POIData")
    @field:Element(name = "POIData", required = true)
    @param:Element(name = "POIData", required = true)
    private val poiData: RTRPOIData,

    @field:SerializedName("PaymentResult")
    @field:Element(name = "PaymentResult", required = false)
    @param:Element(name = "PaymentResult", required = false)
    val paymentResult: RTRPaymentResult?,

    @field:SerializedName("LoyaltyResult")
    @field:ElementList(entry = "LoyaltyResult", required = false, inline = true)
    @param:ElementList(entry = "LoyaltyResult", required = false, inline = true)
    private val loyaltyResult: List<RTRLoyaltyResult>?
)
