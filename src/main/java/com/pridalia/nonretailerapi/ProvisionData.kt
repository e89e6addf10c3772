/*
 * Holds one set of provisioning credentials and store identifiers, readable as XML through Simple
 * XML and as JSON through Gson, with each field mapped to the same element or key name in both
 * formats.
 */
package com.pridalia.nonretailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementMap

/**
 * Simple XML rejects a document that lacks any element marked required, but Gson ignores those
 * flags, so every field can still come back null from JSON.
 */
data class ProvisionData(
    @Element(name = "TechnicalUserName", required = true)
    @SerializedName("TechnicalUserName")
    val technicalUserName: String?,

    @Element(name = "TechnicalUserPassword", required = true)
    @SerializedName("TechnicalUserPassword")
    val technicalUserPassword: String?,

    @Element(name = "AllianceCode", required = true)
    @SerializedName("AllianceCode")
    val allianceCode: String?,

    @Element(name = "MID", required = true)
    @SerializedName("MID")
    val mId: Long?,

    @Element(name = "StoreID", required = true)
    @SerializedName("StoreID")
    val storeId: String?,

    @Element(name = "ClientID", required = false)
    @SerializedName("ClientID")
    val clientId: String?,

    @ElementMap(name = "AdditionalProvisionData", key = "key", value = "value", required = false)
    @SerializedName("AdditionalProvisionData")
    val additionalProvisionData: Map<String, String>?,
)
