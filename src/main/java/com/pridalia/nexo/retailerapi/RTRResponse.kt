package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element

/**
 * Response to a preceding request message.
 */
data class RTRResponse(
        /**
         * Overall outcome of request as reported by POI System.
         */
        @field:SerializedName("Result")
        @Attribute(name = "Result", required = true)
        val result: RTRResultType,
        /**
         * When protocol error is reported, provides reason code.
         */
        @field:SerializedName("ErrorCondition")
        @Attribute(name = "ErrorCondition", required = false)
        val errorCondition: RTRErrorConditionType?,
        /**
         * Provides more information about the cause of an error.
         */
        @field:SerializedName("AdditionalResponse")
        @Element(name = "AdditionalResponse", required = false)
        private val additionalResponse: String?
)
