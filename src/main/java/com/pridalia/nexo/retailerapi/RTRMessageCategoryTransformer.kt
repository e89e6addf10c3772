/*
 * Simple XML transform for message categories. Text that matches no wireValue reads as null, and a
 * null category writes as an empty string.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

class RTRMessageCategoryTransformer : Transform<RTRMessageCategory> {
    override fun write(value: RTRMessageCategory?): String {
        return value?.wireValue ?: value?.name ?: ""
    }

    override fun read(value: String?): RTRMessageCategory? {
        return RTRMessageCategory.values().firstOrNull { it.wireValue == value }
    }
}
