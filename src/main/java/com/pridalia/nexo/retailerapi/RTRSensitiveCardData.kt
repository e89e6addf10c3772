/*
 * Carries card details under a SensitiveCardData XML root and as JSON. PAN, card sequence number
 * and expiry date are optional XML attributes, while TrackData is mapped as an optional child
 * element rather than an attribute.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * All four values default to null, so any subset may be given. Being private, they are reachable
 * only through serialization and the generated data class members.
 */
@Root(name = "SensitiveCardData")
data class RTRSensitiveCardData(
    @SerializedName("TrackData")
    @field:Element(name = "TrackData", required = false)
    @param:Element(name = "TrackData", required = false)
    private val trackData: String? = null,

    @SerializedName("PAN")
    @field:Attribute(name = "PAN", required = false)
    @param:Attribute(name = "PAN", required = false)
    private val PAN: String? = null,

    @SerializedName("CardSeqNumb")
    @field:Attribute(name = "CardSeqNumb", required = false)
    @param:Attribute(name = "CardSeqNumb", required = false)
    private val cardSeqNumb: String? = null,

    @SerializedName("ExpiryDate")
    @field:Attribute(name = "ExpiryDate", required = false)
    @param:Attribute(name = "ExpiryDate", required = false)
    private val expiryDate: String? = null
)
