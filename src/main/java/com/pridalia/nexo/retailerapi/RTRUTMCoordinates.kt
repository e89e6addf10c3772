/*
 * Holds a position in UTM form as three optional XML child elements, mapped to JSON keys of the
 * same names.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Every property defaults to null, so an instance can be built with no arguments; values stay raw
 * strings without numeric parsing.
 */
@Root(name = "UTMCoordinates")
data class RTRUTMCoordinates(
    @field:Element(required = false, name = "UTMZone")
    @param:Element(required = false, name = "UTMZone")
    @field:SerializedName("UTMZone")
    val utMZone: String? = null,

    @field:Element(required = false, name = "UTMEastward")
    @param:Element(required = false, name = "UTMEastward")
    @field:SerializedName("UTMEastward")
    val utMEastward: String? = null,

    @field:Element(required = false, name = "UTMNorthward")
    @param:Element(required = false, name = "UTMNorthward")
    @field:SerializedName("UTMNorthward")
    val utMNorthward: String? = null
)
