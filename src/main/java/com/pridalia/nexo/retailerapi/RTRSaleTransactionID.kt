/*
 * Holds a transaction ID and timestamp, mapped to JSON keys and to required XML attributes, so
 * Simple XML reading fails if either is missing.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute

data class RTRSaleTransactionID(
    @SerializedName("TransactionID")
    @field:Attribute(name = "TransactionID", required = true)
    @param:Attribute(name = "TransactionID", required = true)
    private val transactionID: String,

    @SerializedName("TimeStamp")
    @field:Attribute(name = "TimeStamp", required = true)
    @param:Attribute(name = "TimeStamp", required = true)
    private val timeStamp: String
)
