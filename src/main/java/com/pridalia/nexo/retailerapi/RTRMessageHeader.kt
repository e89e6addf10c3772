/*
 * Message header whose eight values Simple XML maps to XML attributes and Gson maps to JSON keys,
 * using the same names in both. Class, category, type, ServiceID, SaleID and POIID are required,
 * while ProtocolVersion and DeviceID are optional. The secondary constructor fills in a service
 * request, so callers supply only the category and two IDs.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/**
 * Each value is annotated on both the constructor parameter and the field. This lets Simple XML
 * write from the fields and read through constructor injection, since the vals have no setters.
 */
@Root(name = "MessageHeader")
data class RTRMessageHeader(
        @param:Attribute(name = "MessageClass", required = true)
        @field:Attribute(name = "MessageClass", required = true)
        @SerializedName("MessageClass")
        val messageClass: RTRMessageClass,
        @param:Attribute(name = "MessageCategory", required = true)
        @field:Attribute(name = "MessageCategory", required = true)
        @SerializedName("MessageCategory")
        val messageCategory: RTRMessageCategory,
        @param:Attribute(name = "MessageType", required = true)
        @field:Attribute(name = "MessageType", required = true)
        @SerializedName("MessageType")
        val messageType: RTRMessageType,
        @param:Attribute(name = "ServiceID", required = true)
        @field:Attribute(name = "ServiceID", required = true)
        @SerializedName("ServiceID")
        val serviceId: String,
        @param:Attribute(name = "SaleID", required = true)
        @field:Attribute(name = "SaleID", required = true)
        @SerializedName("SaleID")
        val saleId: String,
        @param:Attribute(name = "POIID", required = true)
        @field:Attribute(name = "POIID", required = true)
        @SerializedName("POIID")
        val poiId: String,
        @param:Attribute(name = "ProtocolVersion", required = false)
        @field:Attribute(name = "ProtocolVersion", required = false)
        @SerializedName("ProtocolVersion")
        val protocolVersion: String?,
        @param:Attribute(name = "DeviceID", required = false)
        @field:Attribute(name = "DeviceID", required = false)
        @SerializedName("DeviceID")
        val deviceId: String?
) {
    // Sets class SERVICE and type REQUEST, puts an empty string in POIID, and leaves
    // ProtocolVersion and DeviceID null. For example, (PAYMENT, "S1", "Sale1") gives a
    // Service/Payment/Request header with POIID "".
    constructor(
            messageCategory: RTRMessageCategory,
            serviceId: String,
            saleId: String
    ) : this(
            RTRMessageClass.SERVICE,
            messageCategory,
            RTRMessageType.REQUEST,
            serviceId,
            saleId,
            "",
            null,
            null
    )
}
