/*
 * Describes one payment instrument inside PaymentData. It has optional card data, inline lists of
 * check and mobile entries, and an enum attribute that the label-based transformers in this
 * package can turn into text and back.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * All members default to null, so any subset may be present. Each CheckData or MobileData entry is
 * written as a sibling element with no list wrapper.
 */
@Root(name = "PaymentInstrumentData")
data class RTRPaymentInstrumentData(
    @field:Element(name = "CardData", required = false)
    @param:Element(name = "CardData", required = false)
    @SerializedName("CardData")
    val cardData: RTRCardData? = null,
    @field:ElementList(inline = true, entry = "CheckData", required = false)
    @param:ElementList(inline = true, entry = "CheckData", required = false)
    @SerializedName("CheckData")
    val checkData: List<RTRCheckData>? = null,
    @field:ElementList(inline = true, entry = "MobileData", required = false)
    @param:ElementList(inline = true, entry = "MobileData", required = false)
    @SerializedName("MobileData")
    val mobileData: List<RTRMobileData>? = null,
    @field:Attribute(name = "PaymentInstrumentType", required = false)
    @param:Attribute(name = "PaymentInstrumentType", required = false)
    @SerializedName("PaymentInstrumentType")
    val paymentInstrumentType: RTRPaymentInstrumentType? = null
)
