/*
 * Gson adapter that converts RTREntryMode to its wireValue and back.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * EntryModeJsonTransformer
 */

internal class RTREntryModeJsonTransformer : TypeAdapter<RTREntryMode>() {

    /**
     * Exact matching means "MagStripe" maps to MAGSTRIPE while "Magstripe" fails, and a failed
     * match throws from first.
     */
    override fun read(reader: JsonReader?): RTREntryMode? {
        return when (val value = reader?.nextString()) {
            null -> null
            else -> RTREntryMode.values().first { it.wireValue == value }
        }
    }

    /**
     * A null value writes JSON null.
     */
    override fun write(writer: JsonWriter?, value: RTREntryMode?) {
        writer?.value(value?.wireValue)
    }

}
