/*
 * A Gson adapter that writes an RTRLoyaltyUnit as its jsonValue text and reads the enum back by
 * matching that text.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class RTRLoyaltyUnitJsonTransformer: TypeAdapter<RTRLoyaltyUnit?>() {
    override fun write(out: JsonWriter?, value: RTRLoyaltyUnit?) { if (out == null) return
        // A null value is written as a JSON null.
        out.value(value?.jsonValue)
    }
    override fun read(reader: JsonReader?): RTRLoyaltyUnit? {
        var result: RTRLoyaltyUnit? = null
        if (reader != null) {
            // Matching uses first, so text outside "Point" and "Monetary", such as "point", throws
            // NoSuchElementException instead of giving null.
            reader.nextString()?.apply {
                this.let { name ->
                    result = RTRLoyaltyUnit.values().first { it.jsonValue == name }
                }
            }
        }
        // Null only when reader is null.
        return result
    }
}
