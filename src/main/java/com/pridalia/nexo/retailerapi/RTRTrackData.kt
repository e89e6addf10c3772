/*
 * Holds an optional track number and format for a TrackData element, with matching JSON names.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Both fields default to null, so an empty RTRTrackData() is valid.
 */
@Root(name = "TrackData")
data class RTRTrackData(
    @Element(name = "TrackNumb", required = false)
    @SerializedName(value = "TrackNumb")
    val trackNumb: Int? = null,
    @Element(name = "TrackFormat", required = false)
    @SerializedName(value = "TrackFormat")
    val trackFormat: String? = null,
)
