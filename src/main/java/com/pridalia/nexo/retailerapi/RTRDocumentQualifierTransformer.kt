/*
 * Maps RTRDocumentQualifier to and from XML text via wireValue for Simple XML.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

/**
 * DocumentQualifierTransformer
 */

internal class RTRDocumentQualifierTransformer : Transform<RTRDocumentQualifier> {
    @Throws(Exception::class)
    override fun read(value: String?): RTRDocumentQualifier? {
        // Scans all six constants in declaration order; "Receipt" matches none and returns null.
        RTRDocumentQualifier.values().forEach {
            if (it.wireValue == value) {
                return it
            }
        }
        return null
    }

    @Throws(Exception::class)
    override fun write(value: RTRDocumentQualifier?): String {
        return value?.wireValue ?: value?.name ?: ""
    }
}
