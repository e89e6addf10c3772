/*
 * Gson adapter that writes RTRDocumentQualifier as its wireValue and reads it back.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * DocumentQualifierJsonTransformer
 */

internal class RTRDocumentQualifierJsonTransformer : TypeAdapter<RTRDocumentQualifier>() {

    /**
     * Unknown text, e.g. "Receipt", throws NoSuchElementException from first; only a null reader
     * yields null.
     */
    override fun read(reader: JsonReader?): RTRDocumentQualifier? {
        return when (val value = reader?.nextString()) {
            null -> null
            else -> RTRDocumentQualifier.values().first { it.wireValue == value }
        }
    }

    /**
     * A null writer skips output.
     */
    override fun write(writer: JsonWriter?, value: RTRDocumentQualifier?) {
        writer?.value(value?.wireValue)
    }

}
