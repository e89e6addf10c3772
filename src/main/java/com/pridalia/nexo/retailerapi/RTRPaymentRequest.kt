/*
 * Models a payment request that Gson turns into JSON and Simple XML turns into a PaymentRequest
 * element. SaleData and PaymentTransaction are mandatory children, while PaymentData and loyalty
 * entries may be absent.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * No defaults exist, so callers must pass all four values, using null for the optional ones.
 * Loyalty entries are written inline as sibling LoyaltyData tags with no wrapper element.
 */
@Root(name = "PaymentRequest")
data class RTRPaymentRequest(
    @field:SerializedName("SaleData")
    @field:Element(name = "SaleData", required = true)
    @param:Element(name = "SaleData", required = true)
    private val saleData: RTRSaleData,

    @field:SerializedName("PaymentTransaction")
    @field:Element(name = "PaymentTransaction", required = true)
    @param:Element(name = "PaymentTransaction", required = true)
    private val paymentTransaction: RTRPaymentTransaction,

    @field:SerializedName("PaymentData")
    @field:Element(name = "PaymentData", required = false)
    @param:Element(name = "PaymentData", required = false)
    private val paymentData: RTRPaymentData?,

    @field:SerializedName("LoyaltyData")
    @field:ElementList(entry = "LoyaltyData", required = false, inline = true)
    @param:ElementList(entry = "LoyaltyData", required = false, inline = true)
    private val loyaltyData: MutableList<RTRLoyaltyData>?
)
