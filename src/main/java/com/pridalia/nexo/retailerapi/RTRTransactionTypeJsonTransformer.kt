/*
 * Gson adapter that converts RTRTransactionType to and from its wireName string rather than the
 * constant name.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class RTRTransactionTypeJsonTransformer: TypeAdapter<RTRTransactionType?>() {
    override fun read(reader: JsonReader?): RTRTransactionType? {
        val name = reader?.nextString() ?: return null
        // first throws NoSuchElementException for an unknown string, unlike the XML transform,
        // which yields null.
        return RTRTransactionType.values().first { it.wireName == name }
    }

    override fun write(writer: JsonWriter?, value: RTRTransactionType?) {
        if(writer == null) return
        writer.value(value?.wireName)
    }

}
