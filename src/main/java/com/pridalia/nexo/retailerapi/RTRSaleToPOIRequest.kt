/*
 * Models the SaleToPOIRequest message for both Gson JSON and Simple XML, wrapping a mandatory
 * message header with an optional security trailer and one slot per request kind. Each property
 * carries three annotations: SerializedName sets the JSON key, the field Element drives XML
 * writing, and the param Element lets Simple XML rebuild this immutable class through its
 * constructor when reading. Every property is private, so Kotlin code can only build the object
 * and hand it to a serializer, never read a part back.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Only MessageHeader is required, and Simple XML reading fails without it. Every body element
 * defaults to null and is left out when unset, so a caller passes the header plus the one request
 * it sends. Nothing in the class stops several bodies from being set at once.
 */
@Root(name = "SaleToPOIRequest")
data class RTRSaleToPOIRequest(
    @SerializedName("MessageHeader")
    @field:Element(name = "MessageHeader", required = true)
    @param:Element(name = "MessageHeader", required = true)
    private val messageHeader: RTRMessageHeader,

    @SerializedName("SecurityTrailer")
    @field:Element(name = "SecurityTrailer", required = false)
    @param:Element(name = "SecurityTrailer", required = false)
    private val securityTrailer: String? = null,

    @SerializedName("LoginRequest")
    @field:Element(name = "LoginRequest", required = false)
    @param:Element(name = "LoginRequest", required = false)
    private val loginRequest: RTRLoginRequest? = null,

    @SerializedName("PaymentRequest")
    @field:Element(name = "PaymentRequest", required = false)
    @param:Element(name = "PaymentRequest", required = false)
    private val paymentRequest: RTRPaymentRequest? = null,

    @SerializedName("AbortRequest")
    @field:Element(name = "AbortRequest", required = false)
    @param:Element(name = "AbortRequest", required = false)
    private val abortRequest: RTRAbortRequest? = null,

    @SerializedName("CardAcquisitionRequest")
    @field:Element(name = "CardAcquisitionRequest", required = false)
    @param:Element(name = "CardAcquisitionRequest", required = false)
    private val cardAcquisitionRequest: RTRCardAcquisitionRequest? = null,

    @SerializedName("ReversalRequest")
    @field:Element(name = "ReversalRequest", required = false)
    @param:Element(name = "ReversalRequest", required = false)
    private val reversalRequest: RTRReversalRequest? = null,

    @SerializedName("ReconciliationRequest")
    @field:Element(name = "ReconciliationRequest", required = false)
    @param:Element(name = "ReconciliationRequest", required = false)
    private val reconciliationRequest: RTRReconciliationRequest? = null,

    @SerializedName("AuthorizationRequest")
    @field:Element(name = "AuthorizationRequest", required = false)
    @param:Element(name = "AuthorizationRequest", required = false)
    private val authorizationRequest: RTRAuthorizationRequest? = null,

    @SerializedName("TransactionStatusRequest")
    @field:Element(name = "TransactionStatusRequest", required = false)
    @param:Element(name = "TransactionStatusRequest", required = false)
    private val transactionStatusRequest: RTRTransactionStatusRequest? = null
)
