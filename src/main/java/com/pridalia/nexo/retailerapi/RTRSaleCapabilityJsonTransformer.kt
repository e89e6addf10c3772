/*
 * Converts a capability to and from its wire text in JSON, used wherever Gson is given this
 * adapter.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

internal class RTRSaleCapabilityJsonTransformer : TypeAdapter<RTRSaleCapability>() {
    override fun write(
        jsonWriter: JsonWriter?,
        value: RTRSaleCapability?,
    ) {
        // A null value is written as a JSON null.
        jsonWriter?.value(value?.wireName)
    }

    override fun read(jsonReader: JsonReader?): RTRSaleCapability? {
        val cap =
            jsonReader?.nextString() ?: return null

        // first throws NoSuchElementException for text matching no wireName, so unknown
        // capabilities abort JSON parsing.
        return RTRSaleCapability.values().first { it.wireName == cap }
    }
}
