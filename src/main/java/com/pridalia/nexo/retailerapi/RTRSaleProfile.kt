/*
 * Holds one sale profile for XML and JSON mapping, with both fields optional and null by default.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element

data class RTRSaleProfile(

    @Element(name = "ServiceProfiles", required = false)
    @get:JvmName("getServiceProfiles")
    @SerializedName("ServiceProfiles")
    private val serviceProfiles: String? = null,

    @Attribute(name = "GenericProfile", required = false)
    @get:JvmName("getGenericProfile")
    @SerializedName("GenericProfile")
    private val genericProfile: RTRGenericProfile? = null,
)
