/*
 * Carries a provisioning request holding credentials, store identifiers, a provision type and
 * free-form extra data, with the Simple XML and Gson mappings using identical names.
 */
package com.pridalia.nonretailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementMap
import org.simpleframework.xml.Root

/**
 * Every element is optional, so a partly filled request still serializes; because the map is
 * inline, its entries, each named value, sit directly under the root element with no wrapper.
 */
@Root(name = "ProvisionRequest")
public data class ProvisionRequest(

    @Element(name = "TechnicalUserName", required = false)
    @SerializedName("TechnicalUserName")
    val technicalUserName: String?,

    @Element(name = "TechnicalUserPassword", required = false)
    @SerializedName("TechnicalUserPassword")
    val technicalUserPassword: String?,

    @Element(name = "AllianceCode", required = false)
    @SerializedName("AllianceCode")
    val allianceCode: String?,

    @Element(name = "MID", required = false)
    @SerializedName("MID")
    val mID: Long?,

    @Element(name = "StoreID", required = false)
    @SerializedName("StoreID")
    val storeID: String?,

    @Element(name = "ClientID", required = false)
    @SerializedName("ClientID")
    val clientId: String?,

    @Element(name = "ProvisionType", required = false)
    @SerializedName("ProvisionType")
    val provisionType: String?,

    @ElementMap(name = "AdditionalProvisionData", entry = "value", key = "key", required = false, inline = true)
    @SerializedName("AdditionalProvisionData")
    val additionalProvisionData: Map<String, String>?,
) {
    /**
     * Sets every field to null, giving serializers that need a no-argument constructor a way to
     * build an empty instance.
     */
    public constructor() : this(technicalUserName = null, technicalUserPassword = null, allianceCode = null, mID = null, storeID = null, clientId = null, provisionType = null, additionalProvisionData = null)
}
