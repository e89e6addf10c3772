/*
 * Carries the login request sent from the sale system, and can be written as XML or JSON. Date and
 * time, sale software and operator language are required and non-null. The terminal data list,
 * training flag, operator ID, shift number and POI serial number are optional and nullable.
 * Terminal data entries are written as repeated SaleTerminalData elements inside LoginRequest,
 * with no wrapping element.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root
import org.threeten.bp.LocalDateTime

/**
 * No parameter has a default value, so every caller must pass every argument, with null for the
 * optional ones.
 */
@Root(name = "LoginRequest")
data class RTRLoginRequest(

    @Element(name = "DateTime", required = true)
    @SerializedName("DateTime") val dateTime: LocalDateTime,

    @Element(name = "SaleSoftware", required = true)
    @SerializedName("SaleSoftware") val saleSoftware: RTRSaleSoftware,

    @Attribute(name = "OperatorLanguage", required = true)
    @SerializedName("OperatorLanguage") val operatorLanguage: String,

    @ElementList(entry = "SaleTerminalData", inline = true, required = false)
    @SerializedName("SaleTerminalData") val saleTerminalData: MutableList<RTRSaleTerminalData>?,

    @Attribute(name = "TrainingModeFlag", required = false)
    @SerializedName("TrainingModeFlag") val trainingModeFlag: Boolean?,

    @Attribute(name = "OperatorID", required = false)
    @SerializedName("OperatorID") val operatorId: String?,

    @Attribute(name = "ShiftNumber", required = false)
    @SerializedName("ShiftNumber") val shiftNumber: String?,

    @Attribute(name = "POISerialNumber", required = false)
    @SerializedName("POISerialNumber") val poiSerialNumber: String?,
)
