/*
 * Gson adapter that converts RTRPaymentType to and from its value string.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class RTRPaymentTypeJsonTransformer : TypeAdapter<RTRPaymentType>() {
    override fun write(out: JsonWriter?, value: RTRPaymentType?) {
        out?.value(value?.value)
    }

    override fun read(`in`: JsonReader?): RTRPaymentType? {
        val nodeValue = `in`?.nextString() ?: return null
        // first throws NoSuchElementException when no constant has this text, so one unknown
        // payment type fails the whole JSON read.
        return RTRPaymentType.values().first { it.value == nodeValue }
    }
}
