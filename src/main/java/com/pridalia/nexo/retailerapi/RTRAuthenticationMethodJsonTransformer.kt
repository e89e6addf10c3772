/*
 * Gson adapter that converts RTRAuthenticationMethod to and from its displayName text rather than
 * the constant name.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

public class RTRAuthenticationMethodJsonTransformer : TypeAdapter<RTRAuthenticationMethod>() {
    public override fun read(reader: JsonReader?): RTRAuthenticationMethod? {
        // Returns null when the reader is null or Z yields null.
        val displayName = reader?.Z() ?: return null
        // The match is exact and case-sensitive: "OnLinePIN" gives ONLINEPIN, while "onlinepin"
        // makes first throw NoSuchElementException.
        return RTRAuthenticationMethod.values().first { it.displayName == displayName }
    }

    public override fun write(writer: JsonWriter?, value: RTRAuthenticationMethod?) {
        if (writer == null) {
            return
        }
        writer.O(value?.displayName)
    }
}
