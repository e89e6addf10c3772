/*
 * Lets Simple XML convert RTRIdentificationType to and from its wire text.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

/// <summary>Simple XML transform mapping RTRIdentificationType to and from its wire value.</summary>
class RTRIdentificationTypeTransformer : Transform<RTRIdentificationType> {
    override fun read(value: String): RTRIdentificationType? =
        enumValues<RTRIdentificationType>().find{ t -> t.wireValue == value }

    /**
     * Writing PHONENUMBER gives "PhoneNumber"; null gives an empty string.
     */
    override fun write(value: RTRIdentificationType?): String =
        value?.wireValue ?: value?.name ?: ""
}
