/*
 * Converts RTRInstalmentType to and from its string value when Simple XML reads or writes it.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

class RTRInstalmentTypeTransformer : Transform<RTRInstalmentType> {

    override fun read(value: String?): RTRInstalmentType? {
        // find compares against each constant's value and gives null when none matches, null input
        // included.
        return RTRInstalmentType.values().find { value == it.value }
    }

    override fun write(value: RTRInstalmentType?): String {
        // A null constant is written as an empty string, because write must return a non-null
        // String.
        value ?: return ""

        return value.value
    }
}
