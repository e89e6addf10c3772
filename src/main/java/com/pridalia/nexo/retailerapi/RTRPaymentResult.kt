/*
 * Carries the outcome of one payment, nested inside a response. Instrument, amounts, acquirer data
 * and receipts are public for callers. Signatures, currency conversions, allowed products and the
 * descriptive attributes are private and serve only serialization. Gson maps each value by its
 * SerializedName key. Simple XML maps nested objects as child elements, lists as repeated inline
 * tags, and the remaining values as attributes of the PaymentResult tag.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Every value is optional and defaults to null, so RTRPaymentResult() is valid, and a missing tag
 * or key does not fail the read. Because the lists are inline, three receipts appear as three
 * sibling PaymentReceipt tags directly under PaymentResult, with no wrapper element, and callers
 * must allow for a null list when none arrive. ProtectedSignature and AllowedProduct entries are
 * plain strings, each taken from the text of one tag. The flags are read as Boolean attributes.
 * AllowedReservationTimePeriod must hold integer text, because it is read into an Int. Each value
 * carries matching field and param annotations, since Simple XML uses the param ones to build the
 * object through its constructor and the field ones to write it.
 */
@Root(name = "PaymentResult")
data class RTRPaymentResult(
    @field:SerializedName("PaymentInstrumentData")
    @field:Element(name = "PaymentInstrumentData", required = false)
    @param:Element(name = "PaymentInstrumentData", required = false)
    val paymentInstrumentData: RTRPaymentInstrumentData? = null,

    @field:SerializedName("AmountsResp")
    @field:Element(name = "AmountsResp", required = false)
    @param:Element(name = "AmountsResp", required = false)
    val amountsResp: RTRAmountsResp? = null,

    @field:SerializedName("CurrencyConversion")
    @field:ElementList(entry = "CurrencyConversion", required = false, inline = true)
    @param:ElementList(entry = "CurrencyConversion", required = false, inline = true)
    private val currencyConversion: MutableList<RTRCurrencyConversion>? = null,

    @field:SerializedName("CapturedSignature")
    @field:ElementList(entry = "CapturedSignature", required = false, inline = true)
    @param:ElementList(entry = "CapturedSignature", required = false, inline = true)
    private val capturedSignature: MutableList<RTRCapturedSignature>? = null,

    @field:SerializedName("ProtectedSignature")
    @field:ElementList(entry = "ProtectedSignature", required = false, inline = true)
    @param:ElementList(entry = "ProtectedSignature", required = false, inline = true)
    private val protectedSignature: MutableList<String>? = null,

    @field:SerializedName("AllowedProduct")
    @field:ElementList(entry = "AllowedProduct", required = false, inline = true)
    @param:ElementList(entry = "AllowedProduct", required = false, inline = true)
    private val allowedProduct: MutableList<String>? = null,

    @field:SerializedName("PaymentAcquirerData")
    @field:Element(name = "PaymentAcquirerData", required = false)
    @param:Element(name = "PaymentAcquirerData", required = false)
    val paymentAcquirerData: RTRPaymentAcquirerData? = null,

    @field:SerializedName("PaymentReceipt")
    @field:ElementList(entry = "PaymentReceipt", required = false, inline = true)
    @param:ElementList(entry = "PaymentReceipt", required = false, inline = true)
    val paymentReceipt: MutableList<RTRPaymentReceipt>? = null,

    @field:SerializedName("PaymentType")
    @field:Attribute(name = "PaymentType", required = false)
    @param:Attribute(name = "PaymentType", required = false)
    private val paymentType: RTRPaymentType? = null,

    @field:SerializedName("MerchantOverrideFlag")
    @field:Attribute(name = "MerchantOverrideFlag", required = false)
    @param:Attribute(name = "MerchantOverrideFlag", required = false)
    private val merchantOverrideFlag: Boolean? = null,

    @field:SerializedName("CustomerLanguage")
    @field:Attribute(name = "CustomerLanguage", required = false)
    @param:Attribute(name = "CustomerLanguage", required = false)
    private val customerLanguage: String? = null,

    @field:SerializedName("OnlineFlag")
    @field:Attribute(name = "OnlineFlag", required = false)
    @param:Attribute(name = "OnlineFlag", required = false)
    private val onlineFlag: Boolean? = null,

    @field:SerializedName("AuthenticationMethod")
    @field:Attribute(name = "AuthenticationMethod", required = false)
    @param:Attribute(name = "AuthenticationMethod", required = false)
    private val authenticationMethod: RTRAuthenticationMethod? = null,

    @field:SerializedName("AllowedReservationTimePeriod")
    @field:Attribute(name = "AllowedReservationTimePeriod", required = false)
    @param:Attribute(name = "AllowedReservationTimePeriod", required = false)
    private val allowedReservationTimePeriod: Int? = null
)
