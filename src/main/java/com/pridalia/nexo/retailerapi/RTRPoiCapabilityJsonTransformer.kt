/*
 * Gson adapter that converts RTRPoiCapability to and from its value string.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class RTRPoiCapabilityJsonTransformer : TypeAdapter<RTRPoiCapability>() {
    override fun write(out: JsonWriter?, value: RTRPoiCapability?) {
        out?.value(value?.value)
    }

    override fun read(`in`: JsonReader?): RTRPoiCapability? {
        val nodeValue = `in`?.nextString() ?: return null
        // first throws NoSuchElementException when no constant has this text, so one unknown
        // capability fails the whole JSON read.
        return RTRPoiCapability.values().first { it.value == nodeValue }
    }
}
