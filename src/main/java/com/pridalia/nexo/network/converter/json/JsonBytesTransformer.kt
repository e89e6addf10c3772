/*
 * Gson adapter that keeps Bytes as a JSON text value: read encodes the value taken from the reader
 * as UTF-8, and write decodes the bytes as UTF-8 text.
 */
package com.pridalia.nexo.network.converter.json

import com.pridalia.nexo.platformtypes.Bytes
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import java.util.Objects

import kotlin.text.Charsets

internal class JsonBytesTransformer : TypeAdapter<Bytes>() {
    override fun read(reader: JsonReader?): Bytes {
        val string = reader!!.Z()
        return Bytes(Objects.requireNonNull(string.toByteArray(Charsets.UTF_8)))
    }

    override fun write(writer: JsonWriter?, value: Bytes?) {
        // Invalid UTF-8, such as a lone 0xFF byte, becomes U+FFFD, so binary content does not
        // survive a round trip.
        val encoded = String(value!!.data!!, Charsets.UTF_8)

        writer!!.O(encoded)
    }
}
