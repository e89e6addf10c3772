/*
 * Simple XML transform between RTRPaymentType and its value string.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

class RTRPaymentTypeTransformer : Transform<Any?> {
    override fun read(value: String?): Any? {
        // find returns null for unknown text instead of throwing.
        return RTRPaymentType.values().find { it.value == value }
    }

    override fun write(value: Any?): String {
        // A null value is written as an empty string.
        val enumValue = value as RTRPaymentType?
        return  enumValue?.value ?: enumValue?.name ?: ""
    }
}
