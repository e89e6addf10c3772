/*
 * Simple XML transform that maps RTRBarcodeType to and from its displayName.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

public class RTRBarcodeTypeTransformer : Transform<RTRBarcodeType> {
    public override fun read(value: String): RTRBarcodeType? {
        // Unknown text yields null.
        return RTRBarcodeType.values().firstOrNull { it.displayName == value }
    }

    public override fun write(value: RTRBarcodeType?): String {
        // A null value is written as an empty string.
        return value?.displayName ?: value?.name ?: ""
    }
}
