/*
 * Wraps a single optional Timestamp value for a provision status query.
 */
package com.pridalia.nonretailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "ProvisionStatusRequest")
public data class ProvisionStatusRequest(

    @Element(name = "Timestamp", required = false)
    @SerializedName("Timestamp")
    val technicalUserName: String?,
) {
    /**
     * Leaves the value null for serializers that need a default constructor.
     */
    public constructor() : this(technicalUserName = null)
}
