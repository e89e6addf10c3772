/*
 * Converts service profile enum values to and from their XML text labels for Simple XML.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

/** Transform helper to support enum mapping in XML parsing */
class RTRServiceProfileTransformer : Transform<RTRServiceProfile?> {
    /**
     * Text that matches no label, including a match differing only in case, yields null.
     */
    override fun read(value: String): RTRServiceProfile? =
        RTRServiceProfile.values().find { it.label == value }
    override fun write(value: RTRServiceProfile?): String = value?.label ?: ""
}
