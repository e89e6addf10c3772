/*
 * Gson adapter that converts RTRCharacterStyle to and from its wireValue text.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.IOException

internal class RTRCharacterStyleJsonTransformer : TypeAdapter<RTRCharacterStyle>() {
    override fun read(reader: JsonReader?): RTRCharacterStyle? {
        // If the reader is null, or Z yields null, the method returns null.
        val value = reader?.Z() ?: return null
        // Matching is exact, so "bold" throws NoSuchElementException while "Bold" gives BOLD.
        return RTRCharacterStyle.values().first { it.wireValue == value }
    }

    @Throws(IOException::class)
    override fun write(writer: JsonWriter?, characterStyle: RTRCharacterStyle?) {
        // A null writer does nothing, and a null style passes null to O.
        writer?.let { it.O(characterStyle?.wireValue) }
    }
}
