/*
 * Gson adapter that reads and writes RTRColor as its wireValue string.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * ColorJsonTransformer
 */

internal class RTRColorJsonTransformer: TypeAdapter<RTRColor>(){

    override fun read(reader: JsonReader?): RTRColor? {
        // A null reader gives null, and a string that matches no constant makes first throw
        // NoSuchElementException.
        return when (val value = reader?.nextString()) {
            null -> null
            else -> RTRColor.values().first { it.wireValue == value }
        }
    }

    override fun write(writer: JsonWriter?, value: RTRColor?) {
        writer?.value(value?.wireValue)
    }

}
