/*
 * Lets Simple XML convert RTRGlobalStatus to and from its wire text.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

/// <summary>Simple XML transform mapping RTRGlobalStatus to and from its wire value.</summary>
class RTRGlobalStatusTransformer : Transform<RTRGlobalStatus> {
    /**
     * Text matching no wireValue yields null, e.g. "busy" returns null.
     */
    override fun read(value: String): RTRGlobalStatus? =
        enumValues<RTRGlobalStatus>().find{ t -> t.wireValue == value }

    override fun write(value: RTRGlobalStatus?): String =
        value?.wireValue ?: value?.name ?: ""
}
