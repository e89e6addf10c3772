/*
 * Lets Simple XML convert RTRForceEntryMode to and from its wire text.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

/// <summary>Simple XML transform mapping RTRForceEntryMode to and from its wire value.</summary>
class RTRForceEntryModeTransformer : Transform<RTRForceEntryMode> {
    /**
     * Case-sensitive: "keyed" finds no match and returns null, only "Keyed" gives KEYED.
     */
    override fun read(value: String): RTRForceEntryMode? =
        enumValues<RTRForceEntryMode>().find{ t -> t.wireValue == value }

    override fun write(value: RTRForceEntryMode?): String =
        value?.wireValue ?: value?.name ?: ""
}
