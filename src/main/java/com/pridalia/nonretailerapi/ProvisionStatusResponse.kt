/*
 * Reports whether provisioning is done through one required Provisioned flag.
 */
package com.pridalia.nonretailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Element

data class ProvisionStatusResponse(
    @Element(name = "Provisioned", required = true)
    @SerializedName("Provisioned")
    val provisioned: Boolean,
)
