/*
 * Gson adapter that converts RTRCharacterWidth to and from its wireValue text.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.IOException

internal class RTRCharacterWidthJsonTransformer : TypeAdapter<RTRCharacterWidth>() {
    override fun read(reader: JsonReader?): RTRCharacterWidth? {
        // If the reader is null, or Z yields null, the method returns null.
        val value = reader?.Z() ?: return null
        // Exact, case-sensitive matching means unmatched text makes first throw
        // NoSuchElementException.
        return RTRCharacterWidth.values().first { it.wireValue == value }
    }

    @Throws(IOException::class)
    override fun write(writer: JsonWriter?, characterWidth: RTRCharacterWidth?) {
        // A null writer does nothing, and a null width passes null to O.
        writer?.let { it.O(characterWidth?.wireValue) }
    }
}
