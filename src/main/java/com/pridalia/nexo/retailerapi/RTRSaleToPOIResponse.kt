/*
 * Models the SaleToPOIResponse message for Gson JSON and Simple XML, using the same
 * three-annotation pattern as the request: a JSON key, an XML field for writing and an XML
 * constructor parameter for reading into the immutable data class. Only messageHeader,
 * paymentResponse and transactionStatusResponse are public, so those are the only parts Kotlin
 * code can read after parsing. The other bodies are still parsed and kept, but show up only
 * through the generated equals, hashCode and toString.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * MessageHeader must be present or Simple XML reading fails. Each body element is optional and
 * stays null when absent, so code reading paymentResponse or transactionStatusResponse has to
 * handle null before using it.
 */
@Root(name = "SaleToPOIResponse")
data class RTRSaleToPOIResponse(
    @SerializedName("MessageHeader")
    @field:Element(name = "MessageHeader", required = true)
    @param:Element(name = "MessageHeader", required = true)
    val messageHeader: RTRMessageHeader,

    @SerializedName("LoginResponse")
    @field:Element(name = "LoginResponse", required = false)
    @param:Element(name = "LoginResponse", required = false)
    private val loginResponse: RTRLoginResponse? = null,

    @SerializedName("PaymentResponse")
    @field:Element(name = "PaymentResponse", required = false)
    @param:Element(name = "PaymentResponse", required = false)
    val paymentResponse: RTRPaymentResponse? = null,

    @SerializedName("CardAcquisitionResponse")
    @field:Element(name = "CardAcquisitionResponse", required = false)
    @param:Element(name = "CardAcquisitionResponse", required = false)
    private val cardAcquisitionResponse: RTRCardAcquisitionResponse? = null,

    @SerializedName("ReversalResponse")
    @field:Element(name = "ReversalResponse", required = false)
    @param:Element(name = "ReversalResponse", required = false)
    private val reversalResponse: RTRReversalResponse? = null,

    @SerializedName("SecurityTrailer")
    @field:Element(name = "SecurityTrailer", required = false)
    @param:Element(name = "SecurityTrailer", required = false)
    private val securityTrailer: String? = null,

    @SerializedName("ReconciliationResponse")
    @field:Element(name = "ReconciliationResponse", required = false)
    @param:Element(name = "ReconciliationResponse", required = false)
    private val reconciliationResponse: RTRReconciliationResponse? = null,

    @SerializedName("AuthorizationResponse")
    @field:Element(name = "AuthorizationResponse", required = false)
    @param:Element(name = "AuthorizationResponse", required = false)
    private val authorizationResponse: RTRAuthorizationResponse? = null,

    @SerializedName("TransactionStatusResponse")
    @field:Element(name = "TransactionStatusResponse", required = false)
    @param:Element(name = "TransactionStatusResponse", required = false)
    val transactionStatusResponse: RTRTransactionStatusResponse? = null
)
