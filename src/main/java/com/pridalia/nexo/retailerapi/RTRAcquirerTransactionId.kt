/*
 * Holds the acquirer's transaction identifier and its timestamp as two required XML attributes.
 * Only transactionID is public; timeStamp is kept for serialization, equality and toString.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

@Root(name = "AcquirerTransactionID")
internal data class RTRAcquirerTransactionId(
    @field:Attribute(name = "TransactionID", required = true)
    @param:Attribute(name = "TransactionID", required = true)
    @field:SerializedName("TransactionID")
    val transactionID: String,
    @field:Attribute(name = "TimeStamp", required = true)
    @param:Attribute(name = "TimeStamp", required = true)
    @field:SerializedName("TimeStamp")
    private val timeStamp: String
)
