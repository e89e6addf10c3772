/*
 * Gson adapter that converts RTRCharacterHeight to and from its wireValue text.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.IOException

internal class RTRCharacterHeightJsonTransformer : TypeAdapter<RTRCharacterHeight>() {
    override fun read(reader: JsonReader?): RTRCharacterHeight? {
        // If the reader is null, or Z yields null, the method returns null without raising an
        // error.
        val value = reader?.Z() ?: return null
        // Matching is exact and case-sensitive, and text that no constant carries makes first
        // throw NoSuchElementException.
        return RTRCharacterHeight.values().first { it.wireValue == value }
    }

    @Throws(IOException::class)
    override fun write(writer: JsonWriter?, characterHeight: RTRCharacterHeight?) {
        // A null writer does nothing, and a null height passes null to O.
        writer?.let { it.O(characterHeight?.wireValue) }
    }
}
