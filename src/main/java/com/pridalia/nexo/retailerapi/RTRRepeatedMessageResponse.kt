/*
 * Wraps a repeated response in a header and a body. With no no-argument constructor, deserializers
 * must supply both, and only the body can be read from outside.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Both elements are required, so XML missing either one fails to parse.
 */
@Root(name = "RepeatedMessageResponse")
data class RTRRepeatedMessageResponse(
        @field:SerializedName("MessageHeader")
        @Element(name = "MessageHeader", required = true)
        private val messageHeader: RTRMessageHeader,
        /**
         * The repeated message response body, which could be Payment request response or Reversal request response
         */
        @field:SerializedName("RepeatedResponseMessageBody")
        @Element(name = "RepeatedResponseMessageBody", required = true)
        val repeatedResponseMessageBody: RTRRepeatedResponseMessageBody
)
