/*
 * Holds the instalment terms of a payment as one record that can be read from or written to both
 * XML and JSON. Each value is mapped to an attribute or element of the same name in both formats.
 * Every field is optional and defaults to null, so either library can build the object when
 * attributes are missing. Amounts and the first payment date are kept as raw strings and are not
 * parsed.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * The instalment kinds are written as repeated InstalmentType elements directly under Instalment,
 * with no wrapping list element.
 */
@Root(name = "Instalment")
data class RTRInstalment(

    @field:ElementList(entry = "InstalmentType", inline = true, required = false)
    @param:ElementList(entry = "InstalmentType", inline = true, required = false)
    @SerializedName("InstalmentType") val instalmentType: List<RTRInstalmentType>? = null,

    @field:Attribute(name = "SequenceNumber", required = false)
    @param:Attribute(name = "SequenceNumber", required = false)
    @SerializedName("SequenceNumber") val sequenceNumber: Int? = null,

    @field:Attribute(name = "PlanID", required = false)
    @param:Attribute(name = "PlanID", required = false)
    @SerializedName("PlanID") val planID: String? = null,

    @field:Attribute(name = "Period", required = false)
    @param:Attribute(name = "Period", required = false)
    @SerializedName("Period") val period: Int? = null,

    @field:Attribute(name = "PeriodUnit", required = false)
    @param:Attribute(name = "PeriodUnit", required = false)
    @SerializedName("PeriodUnit") val periodUnit: String? = null,

    @field:Attribute(name = "FirstPaymentDate", required = false)
    @param:Attribute(name = "FirstPaymentDate", required = false)
    @SerializedName("FirstPaymentDate") val firstPaymentDate: String? = null,

    @field:Attribute(name = "TotalNbOfPayments", required = false)
    @param:Attribute(name = "TotalNbOfPayments", required = false)
    @SerializedName("TotalNbOfPayments") val totalNbOfPayments: Int? = null,

    @field:Attribute(name = "CumulativeAmount", required = false)
    @param:Attribute(name = "CumulativeAmount", required = false)
    @SerializedName("CumulativeAmount") val cumulativeAmount: String? = null,

    @field:Attribute(name = "FirstAmount", required = false)
    @param:Attribute(name = "FirstAmount", required = false)
    @SerializedName("FirstAmount") val firstAmount: String? = null,

    @field:Attribute(name = "Charges", required = false)
    @param:Attribute(name = "Charges", required = false)
    @SerializedName("Charges") val charges: String? = null
)
