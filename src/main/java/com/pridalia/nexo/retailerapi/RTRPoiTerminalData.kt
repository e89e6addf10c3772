/*
 * Describes the terminal behind a POI for Simple XML and Gson. Its environment and serial number
 * are required attributes, and its capabilities and profile are optional child elements.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * POICapabilities is held as one plain string rather than a list of RTRPoiCapability, so its
 * element text is read and written as it stands, without going through the capability
 * transformers. POIProfile stays null when its element is absent.
 */
@Root(name = "POITerminalData")
data class RTRPoiTerminalData(
    @field:Attribute(name = "TerminalEnvironment", required = true)
    @param:Attribute(name = "TerminalEnvironment", required = true)
    @SerializedName("TerminalEnvironment")
    val terminalEnvironment: RTRTerminalEnvironment,

    @field:Attribute(name = "POISerialNumber", required = true)
    @param:Attribute(name = "POISerialNumber", required = true)
    @SerializedName("POISerialNumber")
    val poiSerialNumber: String,

    @field:Element(name = "POICapabilities", required = false)
    @param:Element(name = "POICapabilities", required = false)
    @SerializedName("POICapabilities")
    val poiCapabilities: String? = null,

    @field:Element(name = "POIProfile", required = false)
    @param:Element(name = "POIProfile", required = false)
    @SerializedName("POIProfile")
    val poiProfile: RTRSaleProfile? = null
)
