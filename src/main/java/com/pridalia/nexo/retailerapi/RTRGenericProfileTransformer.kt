/*
 * Lets Simple XML convert RTRGenericProfile to and from its wire text.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

/// <summary>Simple XML transform mapping RTRGenericProfile to and from its wire value.</summary>
class RTRGenericProfileTransformer : Transform<RTRGenericProfile> {
    override fun read(value: String): RTRGenericProfile? =
        enumValues<RTRGenericProfile>().find{ t -> t.wireValue == value }

    /**
     * Writing STANDARD gives "Standard"; a null value gives an empty string.
     */
    override fun write(value: RTRGenericProfile?): String =
        value?.wireValue ?: value?.name ?: ""
}
