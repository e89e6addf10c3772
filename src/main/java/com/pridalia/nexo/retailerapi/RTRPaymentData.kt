/*
 * Describes how a sale is paid, mapping a PaymentData element and its JSON form. Instalment,
 * CustomerOrder and PaymentInstrumentData are inline lists, so each entry appears as a sibling
 * element directly under PaymentData instead of inside a wrapper element. PaymentType and
 * SplitPaymentFlag are attributes rather than child elements.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Every parameter defaults to null, so PaymentData() with no arguments is a valid instance. Code
 * that walks instalment, customerOrder or paymentInstrumentData must treat null as "none given"
 * before iterating. A typical card payment would fill paymentInstrumentData with one entry and
 * leave the other lists null.
 */
@Root(name = "PaymentData")
data class RTRPaymentData(
    @field:Element(name = "CardAcquisitionReference", required = false)
    @param:Element(name = "CardAcquisitionReference", required = false)
    @SerializedName("CardAcquisitionReference")
    val cardAcquisitionReference: RTRCardAcquisitionReference? = null,
    @field:Element(name = "RequestedValidityDate", required = false)
    @param:Element(name = "RequestedValidityDate", required = false)
    @SerializedName("RequestedValidityDate")
    val requestedValidityDate: String? = null,
    @field:ElementList(inline = true, entry = "Instalment", required = false)
    @param:ElementList(inline = true, entry = "Instalment", required = false)
    @SerializedName("Instalment")
    val instalment: List<RTRInstalment>? = null,
    @field:ElementList(inline = true, entry = "CustomerOrder", required = false)
    @param:ElementList(inline = true, entry = "CustomerOrder", required = false)
    @SerializedName("CustomerOrder")
    val customerOrder: List<RTRCustomerOrder>? = null,
    @field:ElementList(inline = true, entry = "PaymentInstrumentData", required = false)
    @param:ElementList(inline = true, entry = "PaymentInstrumentData", required = false)
    @SerializedName("PaymentInstrumentData")
    val paymentInstrumentData: List<RTRPaymentInstrumentData>? = null,
    @field:Attribute(name = "PaymentType", required = false)
    @param:Attribute(name = "PaymentType", required = false)
    @SerializedName("PaymentType")
    val paymentType: RTRPaymentType? = null,
    @field:Attribute(name = "SplitPaymentFlag", required = false)
    @param:Attribute(name = "SplitPaymentFlag", required = false)
    @SerializedName("SplitPaymentFlag")
    val splitPaymentFlag: Boolean? = null
)
