/*
 * Converts RTRServiceProfile to and from JSON by its label rather than its constant name, passing
 * null through on both sides.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class RTRServiceProfileJsonTransformer : TypeAdapter<RTRServiceProfile?>() {

    override fun read(reader: JsonReader?): RTRServiceProfile? {
        // Text that matches no label makes first throw NoSuchElementException.
        return reader?.Z()?.let { serviceProfile ->
            RTRServiceProfile.values().first { it.label == serviceProfile }
        }
    }

    override fun write(writer: JsonWriter?, value: RTRServiceProfile?) {
        writer?.O(value?.label)
    }
}
