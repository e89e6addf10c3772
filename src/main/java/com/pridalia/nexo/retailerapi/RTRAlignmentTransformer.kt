/*
 * Maps RTRAlignment to and from its label for Simple XML values.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

internal class RTRAlignmentTransformer : Transform<RTRAlignment?> {
    override fun read(value: String): RTRAlignment? {
        for (type in RTRAlignment.values()) {
            if (type.label == value) {
                return type
            }
        }
        return null
    }

    override fun write(value: RTRAlignment?): String? {
        // Null is written as an empty string, and read maps that back to null because no label is
        // empty.
        return if (value != null) value.label else ""
    }
}
