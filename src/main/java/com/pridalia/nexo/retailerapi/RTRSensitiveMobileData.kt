/*
 * Holds mobile identifiers as XML attributes and JSON keys under a SensitiveMobileData root.
 * MSISDN is required and has no default, so reading fails without it, while IMSI and IMEI default
 * to null and are omitted.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

@Root(name = "SensitiveMobileData")
data class RTRSensitiveMobileData(
    @SerializedName("MSISDN")
    @field:Attribute(name = "MSISDN", required = true)
    @param:Attribute(name = "MSISDN", required = true)
    private val msisdn: String,

    @SerializedName("IMSI")
    @field:Attribute(name = "IMSI", required = false)
    @param:Attribute(name = "IMSI", required = false)
    private val imsi: String? = null,

    @SerializedName("IMEI")
    @field:Attribute(name = "IMEI", required = false)
    @param:Attribute(name = "IMEI", required = false)
    private val imei: String? = null
)
