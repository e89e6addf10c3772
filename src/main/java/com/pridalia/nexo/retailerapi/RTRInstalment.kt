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

    @ElementList(entry = "InstalmentType", inline = true, required = false)
    @SerializedName("InstalmentType") val instalmentType: List<RTRInstalmentType>? = null,

    @Attribute(name = "SequenceNumber", required = false)
    @SerializedName("SequenceNumber") val sequenceNumber: Int? = null,

    @Attribute(name = "PlanID", required = false)
    @SerializedName("PlanID") val planID: String? = null,

    @Attribute(name = "Period", required = false)
    @SerializedName("Period") val period: Int? = null,

    @Attribute(name = "PeriodUnit", required = false)
    @SerializedName("PeriodUnit") val periodUnit: String? = null,

    @Attribute(name = "FirstPaymentDate", required = false)
    @SerializedName("FirstPaymentDate") val firstPaymentDate: String? = null,

    @Attribute(name = "TotalNbOfPayments", required = false)
    @SerializedName("TotalNbOfPayments") val totalNbOfPayments: Int? = null,

    @Attribute(name = "CumulativeAmount", required = false)
    @SerializedName("CumulativeAmount") val cumulativeAmount: String? = null,

    @Attribute(name = "FirstAmount", required = false)
    @SerializedName("FirstAmount") val firstAmount: String? = null,

    @Attribute(name = "Charges", required = false)
    @SerializedName("Charges") val charges: String? = null
)
