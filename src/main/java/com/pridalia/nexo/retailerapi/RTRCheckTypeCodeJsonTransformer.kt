/*
 * Gson adapter that converts RTRCheckTypeCode to and from its wireValue text.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.IOException

internal class RTRCheckTypeCodeJsonTransformer : TypeAdapter<RTRCheckTypeCode>() {
    override fun read(reader: JsonReader?): RTRCheckTypeCode? {
        // If the reader is null, or Z yields null, the method returns null.
        val value = reader?.Z() ?: return null
        // Matching is case-sensitive, so "personal" makes first throw NoSuchElementException while
        // "Personal" gives PERSONAL.
        return RTRCheckTypeCode.values().first { it.wireValue == value }
    }

    @Throws(IOException::class)
    override fun write(writer: JsonWriter?, checkTypeCode: RTRCheckTypeCode?) {
        // A null writer does nothing, and a null code passes null to O.
        writer?.let { it.O(checkTypeCode?.wireValue) }
    }
}
