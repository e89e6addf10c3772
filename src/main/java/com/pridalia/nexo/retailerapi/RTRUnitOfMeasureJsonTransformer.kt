/*
 * Gson adapter that reads and writes RTRUnitOfMeasure as its wireName string.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class RTRUnitOfMeasureJsonTransformer: TypeAdapter<RTRUnitOfMeasure?>() {
    override fun read(reader: JsonReader?): RTRUnitOfMeasure? {
        val name = reader?.nextString() ?: return null
        // An unknown string makes first throw NoSuchElementException; a null reader returns null.
        return RTRUnitOfMeasure.values().first { it.wireName == name }
    }

    override fun write(writer: JsonWriter?, value: RTRUnitOfMeasure?) {
        if(writer == null) return
        // A null value reaches writer.value as null, which Gson writes as JSON null.
        writer.value(value?.wireName)
    }

}
