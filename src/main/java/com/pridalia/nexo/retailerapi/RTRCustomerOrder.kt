/*
 * Models a customer order for reading and writing through Simple XML and Gson. Almost every value
 * is an optional XML attribute, and additional information is a single child element.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Dates, forecastedAmount and currency are held as raw strings, while currentAmount is an Int and
 * openOrderState a Boolean. No check here ties endDate to startDate or currency to the amounts,
 * and any subset of attributes may be present.
 */
@Root(name = "CustomerOrder")
public data class RTRCustomerOrder public constructor(

    @SerializedName("AdditionalInformation")
    @param:Element(name = "AdditionalInformation", required = false)
    @field:Element(name = "AdditionalInformation", required = false)
    val additionalInformation: String?,

    @SerializedName("CustomerOrderID")
    @param:Attribute(name = "CustomerOrderID", required = false)
    @field:Attribute(name = "CustomerOrderID", required = false)
    val customerOrderID: String?,

    @SerializedName("OpenOrderState")
    @param:Attribute(name = "OpenOrderState", required = false)
    @field:Attribute(name = "OpenOrderState", required = false)
    val openOrderState: Boolean?,

    @SerializedName("StartDate")
    @param:Attribute(name = "StartDate", required = false)
    @field:Attribute(name = "StartDate", required = false)
    val startDate: String?,

    @SerializedName("EndDate")
    @param:Attribute(name = "EndDate", required = false)
    @field:Attribute(name = "EndDate", required = false)
    val endDate: String?,

    @SerializedName("ForecastedAmount")
    @param:Attribute(name = "ForecastedAmount", required = false)
    @field:Attribute(name = "ForecastedAmount", required = false)
    val forecastedAmount: String?,

    @SerializedName("CurrentAmount")
    @param:Attribute(name = "CurrentAmount", required = false)
    @field:Attribute(name = "CurrentAmount", required = false)
    val currentAmount: Int?,

    @SerializedName("Currency")
    @param:Attribute(name = "Currency", required = false)
    @field:Attribute(name = "Currency", required = false)
    val currency: String?,

    @SerializedName("AccessedBy")
    @param:Attribute(name = "AccessedBy", required = false)
    @field:Attribute(name = "AccessedBy", required = false)
    val accessedBy: String?

) {
    // This all-null secondary constructor lets reflection-based readers such as Gson create an
    // empty instance and then fill its fields directly. Every property is nullable, so the nine
    // nulls are valid values.
    public constructor() : this(null, null, null, null, null, null, null, null, null)
}
