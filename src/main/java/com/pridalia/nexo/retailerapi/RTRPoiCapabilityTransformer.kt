/*
 * Simple XML transform between RTRPoiCapability and its value string.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

class RTRPoiCapabilityTransformer : Transform<Any?> {

    override fun read(string: String?): Any? {
        // find returns null for unknown text instead of throwing.
        return RTRPoiCapability.values().find { it.value == string }
    }

    override fun write(value: Any?): String {
        // A null value is written as an empty string.
        val enumValue = value as RTRPoiCapability?
        return  enumValue?.value ?: enumValue?.name ?: ""
    }
}
