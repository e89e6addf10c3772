/*
 * A Gson adapter that writes an RTROutputFormat as its wire string and reads a string back by
 * matching it.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class RTROutputFormatJsonTransformer: TypeAdapter<RTROutputFormat>() {
    override fun write(writer: JsonWriter?, value: RTROutputFormat?) {
        if (writer == null) return

        // A null format is written as a JSON null.
        writer.value(value?.value)
    }

    override fun read(reader: JsonReader?): RTROutputFormat? {
        if (reader == null) return null
        val s = reader.nextString()
        if (s != null)
            // Here first throws NoSuchElementException for a string that matches no constant,
            // instead of returning null.
            return RTROutputFormat.values().first{it.value == s}

        return null
    }
}
