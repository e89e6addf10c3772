/*
 * Gson adapter that writes a message class as its wireValue, such as "Device" for DEVICE, and
 * reads that text back.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class RTRMessageClassJsonTransformer : TypeAdapter<RTRMessageClass>() {
    override fun write(out: JsonWriter?, value: RTRMessageClass?) {
        if (out == null) { return }

        out.value(value?.wireValue)
    }

    override fun read(input: JsonReader?): RTRMessageClass? {
        if (input == null) { return null }

        val enumValue = input.nextString() ?: return null

        // Unmatched text makes first throw NoSuchElementException instead of returning null.
        return RTRMessageClass.values().first { it.wireValue == enumValue }
    }
}
