/*
 * Simple XML transform that maps RTRColor to its wireValue text and back.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

/**
 * ColorTransformer
 */

internal class RTRColorTransformer : Transform<RTRColor> {
    @Throws(Exception::class)
    override fun read(value: String?): RTRColor? {
        // Returns the first constant whose wireValue equals the text, or null if none does.
        RTRColor.values().forEach {
            if (it.wireValue == value) {
                return it
            }
        }
        return null
    }

    @Throws(Exception::class)
    override fun write(value: RTRColor?): String {
        return value?.wireValue ?: value?.name ?: ""
    }
}
