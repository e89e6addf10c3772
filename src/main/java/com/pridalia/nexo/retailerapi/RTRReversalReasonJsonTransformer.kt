/*
 * Gson adapter that maps RTRReversalReason to its wireName and back.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class RTRReversalReasonJsonTransformer : TypeAdapter<RTRReversalReason?>() {
    override fun write(writer: JsonWriter?, o: RTRReversalReason?) {
        // With no writer nothing is written; a null reason writes JSON null.
        writer ?: return
        writer.value(o?.wireName)
    }

    override fun read(reader: JsonReader?): RTRReversalReason? {
        val value = reader?.nextString() ?: return null
        // Text that matches no wireName, such as CUSTCANCEL, throws NoSuchElementException.
        return RTRReversalReason.values().first {
            it.wireName == value
        }
    }
}
