/*
 * Holds the login reply: an optional result Response and optional POISystemData. Both default to
 * null, so parsing still succeeds when either element is missing.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "LoginResponse")
data class RTRLoginResponse(

    @field:Element(name = "Response", required = false)
    @param:Element(name = "Response", required = false)
    @SerializedName("Response") val response: RTRResponse? = null,

    @field:Element(name = "POISystemData", required = false)
    @param:Element(name = "POISystemData", required = false)
    @SerializedName("POISystemData") val poiSystemData: RTRPOISystemData? = null
)
