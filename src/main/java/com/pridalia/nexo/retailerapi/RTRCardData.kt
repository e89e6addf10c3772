/*
 * Models the CardData element of a retailer message so that Simple XML and Gson can both read and
 * write it, using the same element and attribute names in each format. List properties map to
 * repeated child elements, ProtectedCardData and AllowedProductCode to single child elements, and
 * the other scalar properties to attributes of CardData. Every property is
 * optional and defaults to null, so a message that leaves one out still deserializes. Only
 * paymentBrand and maskedPAN are public; the other properties are private and are reached only
 * through the serializers' reflection.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Simple XML matches constructor parameters to fields through the paired field and param
 * annotations, so any change to a name or setting must be made to both copies. With inline = true,
 * entries sit directly under CardData with no wrapping element, so two SensitiveCardData children
 * become a two-item list. Data-class equality and toString cover all eleven properties, the
 * private ones included.
 */
@Root(name = "CardData")
data class RTRCardData(
        @SerializedName("ProtectedCardData")
        @field:Element(name = "ProtectedCardData", required = false)
        @param:Element(name = "ProtectedCardData", required = false)
        private val protectedCardData: String? = null,

        @SerializedName("SensitiveCardData")
        @field:ElementList(entry = "SensitiveCardData", inline = true, required = false)
        @param:ElementList(entry = "SensitiveCardData", inline = true, required = false)
        private val sensitiveCardData: List<RTRSensitiveCardData>? = null,

        @SerializedName("AllowedProductCode")
        @field:Element(name = "AllowedProductCode", required = false)
        @param:Element(name = "AllowedProductCode", required = false)
        private val allowedProductCode: String? = null,

        @SerializedName("AllowedProduct")
        @field:ElementList(entry = "AllowedProduct", inline = true, required = false)
        @param:ElementList(entry = "AllowedProduct", inline = true, required = false)
        private val allowedProduct: List<RTRAllowedProduct>? = null,

        @SerializedName("PaymentToken")
        @field:ElementList(entry = "PaymentToken", inline = true, required = false)
        @param:ElementList(entry = "PaymentToken", inline = true, required = false)
        private val paymentToken: List<RTRPaymentToken>? = null,

        @SerializedName("CustomerOrder")
        @field:ElementList(entry = "CustomerOrder", inline = true, required = false)
        @param:ElementList(entry = "CustomerOrder", inline = true, required = false)
        private val customerOrder: List<RTRCustomerOrder>? = null,

        @SerializedName("PaymentBrand")
        @field:Attribute(name = "PaymentBrand", required = false)
        @param:Attribute(name = "PaymentBrand", required = false)
        val paymentBrand: String? = null,

        @SerializedName("MaskedPAN")
        @field:Attribute(name = "MaskedPAN", required = false)
        @param:Attribute(name = "MaskedPAN", required = false)
        val maskedPAN: String? = null,

        @SerializedName("PaymentAccountRef")
        @field:Attribute(name = "PaymentAccountRef", required = false)
        @param:Attribute(name = "PaymentAccountRef", required = false)
        private val paymentAccountRef: String? = null,

        @SerializedName("EntryMode")
        @field:Attribute(name = "EntryMode", required = false)
        @param:Attribute(name = "EntryMode", required = false)
        private val entryMode: RTREntryMode? = null,

        @SerializedName("CardCountryCode")
        @field:Attribute(name = "CardCountryCode", required = false)
        @param:Attribute(name = "CardCountryCode", required = false)
        private val cardCountryCode: String? = null)
