/*
 * Gson adapter that maps RTRResultType to its wireName and back.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class RTRResultTypeJsonTransformer : TypeAdapter<RTRResultType?>() {
    override fun write(writer: JsonWriter?, o: RTRResultType?) {
        // A null writer skips output, and a null value writes JSON null.
        writer?.let {
            it.value(o?.wireName)
        }
    }

    override fun read(reader: JsonReader?): RTRResultType? {
        val value = reader?.nextString()
        if (value == null) return null
        // Text such as SUCCESS throws NoSuchElementException, because the wireName is Success.
        return RTRResultType.values().first {
            it.wireName == value
        }
    }
}
