/*
 * Carries a captured signature as two optional lists of RTRCoordinates. Both lists are serialized
 * inline, so each item appears as a repeated AreaSize or SignaturePoint element with no wrapper
 * element.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Both lists default to null. Because they are required=false, an absent element leaves a list
 * null rather than empty.
 */
@Root(name="CapturedSignature")
public data class RTRCapturedSignature(

        /**
         * [List]<[RTRCoordinates]>
         * Optional
         *
         * Area the signature has been captured from on the POI screen.
         */
        @SerializedName("AreaSize")
        @ElementList(entry="AreaSize", inline=true, required=false)
        val areaSize: kotlin.collections.List<RTRCoordinates>? = null,

        /**
         * [List]<[RTRCoordinates]>
         * Optional
         *
         * List of the captured signature's pen up/down points.
         */
        @SerializedName("SignaturePoint")
        @ElementList(entry="SignaturePoint", inline=true, required=false)
        val signaturePoint: kotlin.collections.List<RTRCoordinates>? = null
)
