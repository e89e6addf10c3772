/*
 * A Gson adapter that writes an RTRLoyaltyHandling as its jsonValue text and reads the enum back
 * by matching that text.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class RTRLoyaltyHandlingJsonTransformer: TypeAdapter<RTRLoyaltyHandling?>() {
    override fun write(out: JsonWriter?, value: RTRLoyaltyHandling?) { if (out == null) return
        // A null value is written as a JSON null.
        out.value(value?.jsonValue)
    }
    override fun read(reader: JsonReader?): RTRLoyaltyHandling? {
        var result: RTRLoyaltyHandling? = null
        if (reader != null) {
            // Matching uses first, so text that matches no constant, such as "allowed" in
            // lowercase, throws NoSuchElementException instead of giving null.
            reader.nextString()?.apply {
                this.let { name ->
                    result = RTRLoyaltyHandling.values().first { it.jsonValue==name }
                }
            }
        }
        // Null only when reader is null.
        return result
    }
}
