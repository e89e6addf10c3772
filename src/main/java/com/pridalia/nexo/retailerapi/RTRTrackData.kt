/*
 * Holds an optional track number and format for a TrackData element, with matching JSON names.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Both fields default to null, so an empty RTRTrackData() is valid.
 */
@Root(name = "TrackData")
data class RTRTrackData(
    @ElementList(entry = "TrackNumb", inline = true, required = false)
    @SerializedName(value = "TrackNumb")
    val trackNumb: Int? = null,
    @ElementList(entry = "TrackFormat", inline = true, required = false)
    @SerializedName(value = "TrackFormat")
    val trackFormat: String? = null,
)
