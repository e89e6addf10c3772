/*
 * Converts RTRInstalmentType to and from its string value when Gson reads or writes it.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class RTRInstalmentTypeJsonTransformer : TypeAdapter<RTRInstalmentType>() {

    override fun read(reader: JsonReader?): RTRInstalmentType? {
        val value = reader?.Z()

        // A null value gives null, but first throws NoSuchElementException when no constant's
        // value equals the text.
        return value?.let { json -> RTRInstalmentType.values().first { json == it.value } }
    }

    override fun write(writer: JsonWriter?, value: RTRInstalmentType?) {
        // With no writer, nothing is written.
        writer ?: return

        writer.O(value?.value)
    }
}
