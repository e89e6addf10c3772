/*
 * Gson adapter that maps RTRBarcodeType to and from its displayName.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

public class RTRBarcodeTypeJsonTransformer : TypeAdapter<RTRBarcodeType>() {
    public override fun read(reader: JsonReader?): RTRBarcodeType? {
        // A null reader or a null result from Z gives null.
        val displayName = reader?.Z() ?: return null
        // An exact match is needed: "Code128" gives CODE128, while "code128" throws
        // NoSuchElementException.
        return RTRBarcodeType.values().first { it.displayName == displayName }
    }

    public override fun write(writer: JsonWriter?, value: RTRBarcodeType?) {
        if (writer == null) {
            return
        }
        writer.O(value?.displayName)
    }
}
