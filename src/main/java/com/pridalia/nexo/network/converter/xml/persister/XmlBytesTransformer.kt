/*
 * Simple XML transform that maps Bytes to element text, encoding as UTF-8 on read and decoding as
 * UTF-8 on write. Invalid byte sequences become U+FFFD when written, so arbitrary binary data does
 * not round-trip.
 */
package com.pridalia.nexo.network.converter.xml.persister

import com.pridalia.nexo.platformtypes.Bytes

import java.util.Objects

import kotlin.text.Charsets

import org.simpleframework.xml.transform.Transform

class XmlBytesTransformer : Transform<Bytes> {
    override fun read(string: String): Bytes {
        return Bytes(Objects.requireNonNull(string.toByteArray(Charsets.UTF_8)))
    }

    override fun write(bytes: Bytes): String {
        return String(bytes.data!!, Charsets.UTF_8)
    }
}
