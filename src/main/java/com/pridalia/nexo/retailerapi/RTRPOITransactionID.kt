/*
 * Identifies a transaction by ID and timestamp, carried as XML attributes and as JSON keys of the
 * same names.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/**
 * Both attributes are required and have no defaults, so callers must supply both values.
 */
@Root(name = "POITransactionID")
data class RTRPOITransactionID(
    @field:Attribute(name = "TransactionID", required = true)
    @param:Attribute(name = "TransactionID", required = true)
    @SerializedName("TransactionID")
    val transactionID: String,
    @field:Attribute(name = "TimeStamp", required = true)
    @param:Attribute(name = "TimeStamp", required = true)
    @SerializedName("TimeStamp")
    val timeStamp: String
)
