/*
 * Carries acquirer details for a payment as a PaymentAcquirerData element or JSON object, with
 * identifiers as attributes and the acquirer transaction ID and approval code as child elements.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * MerchantID and AcquirerPOIID are required attributes, so XML that lacks either one does not
 * read. The nullable members have no defaults, so Kotlin callers must pass null explicitly for
 * anything absent.
 */
@Root(name = "PaymentAcquirerData")
data class RTRPaymentAcquirerData(
    @field:Attribute(name = "MerchantID", required = true)
    @param:Attribute(name = "MerchantID", required = true)
    @SerializedName("MerchantID")
    val merchantId: String,
    @field:Attribute(name = "AcquirerPOIID", required = true)
    @param:Attribute(name = "AcquirerPOIID", required = true)
    @SerializedName("AcquirerPOIID")
    val acquirerPoiId: String,
    @field:Element(name = "AcquirerTransactionID", required = false)
    @param:Element(name = "AcquirerTransactionID", required = false)
    @SerializedName("AcquirerTransactionID")
    val acquuirerTransactionId: RTRAcquirerTransactionId?,
    @field:Element(name = "ApprovalCode", required = false)
    @param:Element(name = "ApprovalCode", required = false)
    @SerializedName("ApprovalCode")
    val approvalCode: String?,
    @field:Attribute(name = "AcquirerID", required = false)
    @param:Attribute(name = "AcquirerID", required = false)
    @SerializedName("AcquirerID")
    val acquirerId: String?
)
