/*
 * Gson TypeAdapter that serialises RTRCustomerOrderReq to its wireValue and back.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * CustomerOrderReqJsonTransformer
 */

internal class RTRCustomerOrderReqJsonTransformer: TypeAdapter<RTRCustomerOrderReq>(){

    override fun read(reader: JsonReader?): RTRCustomerOrderReq? {
        return when (val value = reader?.nextString()) {
            // Reached only when the reader itself is null; otherwise nextString supplies the text.
            null -> null
            else -> RTRCustomerOrderReq.values().first { it.wireValue == value }
        }
    }

    /**
     * A null value writes JSON null.
     */
    override fun write(writer: JsonWriter?, value: RTRCustomerOrderReq?) {
        writer?.value(value?.wireValue)
    }

}
