/*
 * Identifies the sale application and its software version for XML and JSON messages, with field
 * names shared by both formats.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Attribute

/**
 * ApplicationName, SoftwareVersion and CertificationCode are non-null and have required set to
 * true, so Kotlin callers must supply them and the XML reader rejects input lacking any of them;
 * ManufacturerID and ProviderIdentification may be left out.
 */
data class RTRSaleSoftware(

    @Attribute(name = "ApplicationName", required = true)
    @get:JvmName("getApplicationName")
    @SerializedName("ApplicationName")
    private val applicationName: String,

    @Attribute(name = "SoftwareVersion", required = true)
    @get:JvmName("getSoftwareVersion")
    @SerializedName("SoftwareVersion")
    private val softwareVersion: String,

    @Attribute(name = "CertificationCode", required = true)
    @get:JvmName("getCertificationCode")
    @SerializedName("CertificationCode")
    private val certificationCode: String,

    @Attribute(name = "ManufacturerID", required = false)
    @get:JvmName("getManufacturerID")
    @SerializedName("ManufacturerID")
    private val manufacturerID: String? = null,

    @Attribute(name = "ProviderIdentification", required = false)
    @get:JvmName("getProviderIdentification")
    @SerializedName("ProviderIdentification")
    private val providerIdentification: String? = null,
)
