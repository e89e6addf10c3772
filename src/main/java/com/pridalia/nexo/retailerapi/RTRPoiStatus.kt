/*
 * Reports the state of a POI for Simple XML and Gson: an optional list of cash handling devices,
 * an optional global status and a set of optional health flags. Every field defaults to null, so
 * an instance built with no arguments is valid and serializes with none of these attributes.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList

/**
 * Devices form an inline list, so each one appears as a repeated CashHandlingDevice element with
 * no wrapping element. With none present, the list stays null rather than empty. Each flag is a
 * nullable Boolean, so an absent attribute stays null and is distinct from false. Code that checks
 * terminal health must therefore handle three states per flag: true, false and null. For example,
 * a status carrying only PrinterOKFlag="false" yields printerOkFlag false, while securityOkFlag,
 * pedokFlag and the other flags remain null.
 */
data class RTRPoiStatus(
    @field:ElementList(entry = "CashHandlingDevice", inline = true, required = false)
    @param:ElementList(entry = "CashHandlingDevice", inline = true, required = false)
    @SerializedName("CashHandlingDevice")
    val cashHandlingDevice: List<RTRCashHandlingDevice>? = null,

    @field:Attribute(name = "GlobalStatus", required = false)
    @param:Attribute(name = "GlobalStatus", required = false)
    @SerializedName("GlobalStatus")
    val globalStatus: RTRGlobalStatus? = null,

    @field:Attribute(name = "SecurityOKFlag", required = false)
    @param:Attribute(name = "SecurityOKFlag", required = false)
    @SerializedName("SecurityOKFlag")
    val securityOkFlag: Boolean? = null,

    @field:Attribute(name = "PEDOKFlag", required = false)
    @param:Attribute(name = "PEDOKFlag", required = false)
    @SerializedName("PEDOKFlag")
    val pedokFlag: Boolean? = null,

    @field:Attribute(name = "CardReaderOKFlag", required = false)
    @param:Attribute(name = "CardReaderOKFlag", required = false)
    @SerializedName("CardReaderOKFlag")
    val cardReaderOkFlag: Boolean? = null,

    @field:Attribute(name = "PrinterOKFlag", required = false)
    @param:Attribute(name = "PrinterOKFlag", required = false)
    @SerializedName("PrinterOKFlag")
    val printerOkFlag: Boolean? = null,

    @field:Attribute(name = "CommunicationOKFlag", required = false)
    @param:Attribute(name = "CommunicationOKFlag", required = false)
    @SerializedName("CommunicationOKFlag")
    val communicationOkFlag: Boolean? = null,

    @field:Attribute(name = "FraudPreventionFlag", required = false)
    @param:Attribute(name = "FraudPreventionFlag", required = false)
    @SerializedName("FraudPreventionFlag")
    val fraudPreventionFlag: Boolean? = null
)
