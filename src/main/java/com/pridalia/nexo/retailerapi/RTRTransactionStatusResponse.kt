/*
 * Models a TransactionStatusResponse as a required Response element plus an optional message
 * reference and an optional repeated message response, named alike in XML and JSON.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The optional fields have no defaults, so constructors must pass them explicitly, even as null.
 */
@Root(name = "TransactionStatusResponse")
data class RTRTransactionStatusResponse(
    @Element(name = "Response", required = true)
    @SerializedName(value = "Response")
    val response: RTRResponse,
    @Element(name = "MessageReference", required = false)
    @SerializedName(value = "MessageReference")
    val messageReference: RTRMessageReference?,
    @Element(name = "RepeatedMessageResponse", required = false)
    @SerializedName(value = "RepeatedMessageResponse")
    val repeatedMessageResponse: RTRRepeatedMessageResponse?,
)
