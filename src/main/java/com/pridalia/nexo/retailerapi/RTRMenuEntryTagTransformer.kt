/*
 * Simple XML transform between menu entry tags and their wire strings. Unmatched text reads as
 * null rather than throwing, and a null tag writes as an empty string.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

class RTRMenuEntryTagTransformer : Transform<RTRMenuEntryTag> {
    override fun read(value: String?): RTRMenuEntryTag? {
        return RTRMenuEntryTag.values().firstOrNull { it.wireValue == value }
    }

    override fun write(value: RTRMenuEntryTag?): String {
        return value?.wireValue ?: value?.name ?: ""
    }

}
