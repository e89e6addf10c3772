/*
 * Holds the POI system's reported state as one value that maps to an XML POISystemData element
 * through Simple XML and to JSON through Gson.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Every child is optional and defaults to null, so an element with no children still yields an
 * instance, and the XML tag names double as the JSON keys.
 */
@Root(name = "POISystemData")
data class RTRPOISystemData(

    @field:Element(name = "DateTime", required = false)
    @param:Element(name = "DateTime", required = false)
    @SerializedName("DateTime")
    val dateTime: String? = null,

    @field:Element(name = "POISoftware", required = false)
    @param:Element(name = "POISoftware", required = false)
    @SerializedName("POISoftware")
    val poiSoftware : RTRSaleSoftware? = null,

    @field:Element(name = "POITerminalData", required = false)
    @param:Element(name = "POITerminalData", required = false)
    @SerializedName("POITerminalData")
    val poiTerminalData : RTRPoiTerminalData? = null,

    @field:Element(name = "POIStatus", required = false)
    @param:Element(name = "POIStatus", required = false)
    @SerializedName("POIStatus")
    val poiStatus : RTRPoiStatus? = null
)
