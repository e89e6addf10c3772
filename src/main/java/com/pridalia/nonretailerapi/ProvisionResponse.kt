/*
 * Holds the outcome of a provisioning request: a success flag plus an optional error code,
 * external terminal id and extra key-value data.
 */
package com.pridalia.nonretailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementMap
import org.simpleframework.xml.Root

/**
 * With strict set to false, reading skips elements this class does not declare, while Success must
 * still be present.
 */
@Root(name = "ProvisionResponse", strict = false)
data class ProvisionResponse(
    @Element(name = "Success", required = true)
    @SerializedName("Success")
    val success: Boolean,

    @Element(name = "ErrorCode", required = false)
    @SerializedName("ErrorCode")
    val errorCode: Int?,

    @Element(name = "ExternalTerminalId", required = false)
    @SerializedName("ExternalTerminalId")
    val externalTerminalId: String?,

    @ElementMap(name = "AdditionalProvisionResponseData", key = "key", value = "value", required = false)
    @SerializedName("AdditionalProvisionResponseData")
    val additionalProvisionResponseData: Map<String, String>?,
)
