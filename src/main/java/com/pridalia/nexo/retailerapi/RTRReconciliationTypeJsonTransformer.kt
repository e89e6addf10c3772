/*
 * Gson adapter that turns RTRReconciliationType into its wireName string and back.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class RTRReconciliationTypeJsonTransformer : TypeAdapter<RTRReconciliationType?>() {
    override fun write(writer: JsonWriter?, o: RTRReconciliationType?) {
        writer ?: return
        writer.value(o?.wireName)
    }

    override fun read(reader: JsonReader?): RTRReconciliationType? {
        // A null reader yields null; otherwise the token is read as a string.
        val value = reader?.nextString() ?: return null
        // Matching is exact, so text such as salereconciliation throws NoSuchElementException.
        return RTRReconciliationType.values().first {
            it.wireName == value
        }
    }
}
