/*
 * Simple XML Transform that maps RTREntryMode to and from its wireValue text.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

/**
 * EntryModeTransformer
 */

internal class RTREntryModeTransformer : Transform<RTREntryMode> {
    @Throws(Exception::class)
    override fun read(value: String?): RTREntryMode? {
        // Returns null when no constant matches, whereas RTREntryModeJsonTransformer throws in
        // that case.
        RTREntryMode.values().forEach {
            if (it.wireValue == value) {
                return it
            }
        }
        return null
    }

    @Throws(Exception::class)
    override fun write(value: RTREntryMode?): String {
        return value?.wireValue ?: value?.name ?: ""
    }
}
