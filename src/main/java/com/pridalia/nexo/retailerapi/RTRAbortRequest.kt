/*
 * Models an abort request as an immutable value that Simple XML and Gson can both read and write.
 * It pairs a reference to the message being aborted with a required reason text.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "AbortRequest")
internal data class RTRAbortRequest(
    @field:Element(name = "MessageReference", required = true)
    @param:Element(name = "MessageReference", required = true)
    @field:SerializedName("MessageReference")
    private val messageReference: RTRMessageReference,
    @field:Element(name = "AbortReason", required = true)
    @param:Element(name = "AbortReason", required = true)
    @field:SerializedName("AbortReason")
    private val abortReason: String
)
