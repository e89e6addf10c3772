/*
 * Describes the sale terminal's capabilities, profiles and environment for XML and JSON, with
 * every field optional and defaulting to null.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * SaleProfile is an inline list, so each profile becomes its own SaleProfile child directly under
 * SaleTerminalData with no wrapper element. For example, two profiles give two sibling SaleProfile
 * elements. An absent list is accepted because required is false.
 */
@Root(name = "SaleTerminalData")
data class RTRSaleTerminalData(

    @Element(name = "SaleCapabilities", required = false)
    @get:JvmName("getSaleCapabilities")
    @SerializedName("SaleCapabilities")
    private val saleCapabilities: String? = null,

    @ElementList(entry = "SaleProfile", inline = true, required = false)
    @get:JvmName("getSaleProfile")
    @SerializedName("SaleProfile")
    private val saleProfile: List<RTRSaleProfile>? = null,

    @Attribute(name = "TerminalEnvironment", required = false)
    @get:JvmName("getTerminalEnvironment")
    @SerializedName("TerminalEnvironment")
    private val terminalEnvironment: RTRTerminalEnvironment? = null,

    @Attribute(name = "TotalsGroupID", required = false)
    @get:JvmName("getTotalsGroupId")
    @SerializedName("TotalsGroupID")
    private val totalsGroupId: String? = null
)
