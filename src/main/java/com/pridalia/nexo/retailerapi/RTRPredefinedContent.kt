/*
 * Describes which predefined content the POI should use and in what language. Both fields map to
 * optional XML attributes and to JSON keys of the same names, so either may be absent.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/**
 * Generic message to provide context or content for any component of <tt>ResponseMessageBody</tt>.
 */
@Root(name = "PredefinedContent")
data class RTRPredefinedContent(
        /**
         * Requests the POI to use a specific piece of Predefined Content.
         */
        @field:SerializedName("ReferenceID")
        @Attribute(name = "ReferenceID", required = false)
        private val referenceId: String?,
        /**
         * controls printing localization
         */
        @field:SerializedName("Language")
        @Attribute(name = "Language", required = false)
        private val language: String?
){
    /**
     * Lets reflective deserializers create an instance with both fields null before filling them.
     */
    constructor() : this(null, null)
}
