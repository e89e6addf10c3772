/*
 * Data class holding the same ServiceID, SaleID and POIID values found in RTRMessageHeader, plus
 * an optional MessageCategory, all under identical XML attribute and JSON key names.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/**
 * The three IDs are required attributes, so Simple XML rejects XML that lacks any of them.
 * MessageCategory may be absent, in which case it reads as null.
 */
@Root(name = "MessageReference")
data class RTRMessageReference(
        @param:Attribute(name = "ServiceID", required = true)
        @field:Attribute(name = "ServiceID", required = true)
        @SerializedName("ServiceID")
        val serviceId: String,
        @param:Attribute(name = "SaleID", required = true)
        @field:Attribute(name = "SaleID", required = true)
        @SerializedName("SaleID")
        val saleId: String,
        @param:Attribute(name = "POIID", required = true)
        @field:Attribute(name = "POIID", required = true)
        @SerializedName("POIID")
        val poiId: String,
        @param:Attribute(name = "MessageCategory", required = false)
        @field:Attribute(name = "MessageCategory", required = false)
        @SerializedName("MessageCategory")
        val messageCategory: RTRMessageCategory?
)
