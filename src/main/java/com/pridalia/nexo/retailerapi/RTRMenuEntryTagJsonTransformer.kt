/*
 * Gson adapter that writes a menu entry tag as its wireValue, so SUBMENU appears as "SubMenu", and
 * reads that text back to the constant.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class RTRMenuEntryTagJsonTransformer : TypeAdapter<RTRMenuEntryTag>() {
    override fun write(out: JsonWriter?, value: RTRMenuEntryTag?) {
        if (out == null) { return }

        out.value(value?.wireValue)
    }

    override fun read(input: JsonReader?): RTRMenuEntryTag? {
        if (input == null) { return null }

        val enumValue = input.nextString() ?: return null

        // The match is case-sensitive, so text such as "submenu" makes first throw
        // NoSuchElementException.
        return RTRMenuEntryTag.values().first { it.wireValue == enumValue }
    }
}
