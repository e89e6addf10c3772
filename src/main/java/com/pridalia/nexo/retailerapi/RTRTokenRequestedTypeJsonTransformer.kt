/*
 * Gson adapter that maps token request types to and from JSON strings through wireValue.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/** Transform helper to support enum mapping in JSON parsing */
class RTRTokenRequestedTypeJsonTransformer : TypeAdapter<RTRTokenRequestedType>() {
    override fun read(reader: JsonReader?): RTRTokenRequestedType? {
        val string: String = reader?.nextString() ?: return null
        // Exact, case-sensitive match: "customer" matches nothing, so first throws
        // NoSuchElementException.
        return RTRTokenRequestedType.values().first { it.wireValue == string }
    }
    override fun write(reader: JsonWriter?, value: RTRTokenRequestedType?) {
        reader ?: return
        // A null value is written as JSON null.
        reader.value(value?.wireValue)
    }
}
