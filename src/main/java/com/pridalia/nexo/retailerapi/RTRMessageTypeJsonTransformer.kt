/*
 * Gson adapter that writes a message type as its wireValue, such as "Notification", and reads that
 * text back to the constant.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class RTRMessageTypeJsonTransformer : TypeAdapter<RTRMessageType>() {
    override fun write(out: JsonWriter?, value: RTRMessageType?) {
        if (out == null) { return }

        out.value(value?.wireValue)
    }

    override fun read(input: JsonReader?): RTRMessageType? {
        if (input == null) { return null }

        val enumValue = input.nextString() ?: return null

        // Text that matches no wireValue makes first throw NoSuchElementException.
        return RTRMessageType.values().first { it.wireValue == enumValue }
    }
}
