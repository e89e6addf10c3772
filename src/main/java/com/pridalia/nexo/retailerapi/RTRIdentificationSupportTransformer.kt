/*
 * Lets Simple XML convert RTRIdentificationSupport to and from its wire text.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

/// <summary>Simple XML transform mapping RTRIdentificationSupport to and from its wire value.</summary>
class RTRIdentificationSupportTransformer : Transform<RTRIdentificationSupport> {
    /**
     * Scans every constant in declaration order and returns the first whose wireValue equals the
     * text, else null.
     */
    override fun read(value: String): RTRIdentificationSupport? =
        enumValues<RTRIdentificationSupport>().find{ t -> t.wireValue == value }

    override fun write(value: RTRIdentificationSupport?): String =
        value?.wireValue ?: value?.name ?: ""
}
