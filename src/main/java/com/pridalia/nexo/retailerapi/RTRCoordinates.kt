/*
 * Carries an X and Y position as raw strings; both are required XML attributes and share their
 * names with the Gson fields.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute

public data class RTRCoordinates public constructor(

    @SerializedName("X")
    @param:Attribute(name = "X", required = true)
    @field:Attribute(name = "X", required = true)
    val x: String,

    @SerializedName("Y")
    @param:Attribute(name = "Y", required = true)
    @field:Attribute(name = "Y", required = true)
    val y: String

)
