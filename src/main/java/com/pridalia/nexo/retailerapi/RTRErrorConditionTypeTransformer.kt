/*
 * Lets Simple XML turn RTRErrorConditionType into its wire text and back.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

/// <summary>Simple XML transform mapping RTRErrorConditionType to and from its wire value.</summary>
class RTRErrorConditionTypeTransformer : Transform<RTRErrorConditionType> {
    /**
     * Unknown text yields null rather than an exception.
     */
    override fun read(value: String): RTRErrorConditionType? =
        enumValues<RTRErrorConditionType>().find{ t -> t.wireValue == value }

    /**
     * A null value writes an empty string.
     */
    override fun write(value: RTRErrorConditionType?): String =
        value?.wireValue ?: value?.name ?: ""
}
