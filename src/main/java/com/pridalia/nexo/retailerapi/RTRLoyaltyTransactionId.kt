/*
 * Identifies a loyalty transaction by a required transaction ID and a required timestamp, both XML
 * attributes.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/**
 * The timestamp stays a raw String, so no date parsing or format check happens here. In Simple
 * XML, a node that lacks either attribute fails to deserialize.
 */
@Root(name="LoyaltyTransactionID")
data class RTRLoyaltyTransactionId(
    @field:Attribute(name="TransactionID",required = true)
    @param:Attribute(name="TransactionID",required = true)
    @SerializedName("TransactionID")
    val transactionID: String,
    @field:Attribute(name="TimeStamp",required = true)
    @param:Attribute(name="TimeStamp",required = true)
    @SerializedName("TimeStamp")
    val timeStamp: String
)
