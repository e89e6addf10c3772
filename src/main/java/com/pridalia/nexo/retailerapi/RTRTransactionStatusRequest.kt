/*
 * Wraps an optional message reference in a TransactionStatusRequest element, using the same name
 * in JSON.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "TransactionStatusRequest")
data class RTRTransactionStatusRequest(
    @Element(name = "MessageReference", required = false)
    @SerializedName(value = "MessageReference")
    val messageReference: RTRMessageReference? = null,
)
