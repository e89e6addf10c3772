/*
 * Mobile data in which country code, geolocation, protected data and sensitive data are child
 * elements, while MobileNetworkCode and MaskedMSISDN are attributes of MobileData itself. Every
 * value is optional and defaults to null, so RTRMobileData() is valid. Gson uses the same names as
 * JSON keys.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name="MobileData")
data class RTRMobileData (
        @Element(name = "MobileCountryCode", required = false)
        @field:Element(name = "MobileCountryCode", required = false)
        @SerializedName("MobileCountryCode")
        val mobileCountryCode: String? = null,
        @Element(name = "Geolocation", required = false)
        @field:Element(name = "Geolocation", required = false)
        @SerializedName("Geolocation")
        val geolocation: RTRGeolocation? = null,
        @Element(name = "ProtectedMobileData", required = false)
        @field:Element(name = "ProtectedMobileData", required = false)
        @SerializedName("ProtectedMobileData")
        val protectedMobileData: String? = null,
        @Element(name = "SensitiveMobileData", required = false)
        @field:Element(name = "SensitiveMobileData", required = false)
        @SerializedName("SensitiveMobileData")
        val sensitiveMobileData: RTRSensitiveMobileData? = null,
        @param:Attribute(name = "MobileNetworkCode", required = false)
        @field:Attribute(name = "MobileNetworkCode", required = false)
        @SerializedName("MobileNetworkCode")
        val mobileNetworkCode: String? = null,
        @param:Attribute(name = "MaskedMSISDN", required = false)
        @field:Attribute(name = "MaskedMSISDN", required = false)
        @SerializedName("MaskedMSISDN")
        val maskedMSISDN: String? = null
)
