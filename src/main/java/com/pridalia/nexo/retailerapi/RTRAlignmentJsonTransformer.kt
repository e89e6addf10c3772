/*
 * Converts RTRAlignment to and from its label string for Gson.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import java.io.IOException

internal class RTRAlignmentJsonTransformer : TypeAdapter<RTRAlignment?>() {
    @Throws(IOException::class)
    override fun write(
        out: JsonWriter?, `object`: RTRAlignment?
    ) {
        // A null writer writes nothing, and a null alignment goes out as JSON null.
        out ?: return
        out.value(`object`?.label)
    }

    override fun read(string: JsonReader?): RTRAlignment? {

        return string?.run {
            // If a label matches no constant, first throws NoSuchElementException; lower-case
            // "left" is one such label.
            nextString()
        }?.let { value ->
            RTRAlignment.values().first { type ->
                type.label == value
            }
        }
    }
}
