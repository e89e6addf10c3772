/*
 * Gson adapter that maps terminal environments to and from JSON strings through wireValue.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/** Transform helper to support enum mapping in JSON parsing */
class RTRTerminalEnvironmentJsonTransformer : TypeAdapter<RTRTerminalEnvironment>() {
    override fun read(reader: JsonReader?): RTRTerminalEnvironment? {
        val string: String = reader?.nextString() ?: return null
        // Matching is exact and case-sensitive, so text like "attended" finds no constant and
        // first throws NoSuchElementException.
        return RTRTerminalEnvironment.values().first { it.wireValue == string }
    }
    override fun write(reader: JsonWriter?, value: RTRTerminalEnvironment?) {
        reader ?: return
        reader.value(value?.wireValue)
    }
}
