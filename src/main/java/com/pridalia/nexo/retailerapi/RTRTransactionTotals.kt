/*
 * Maps one TransactionTotals record to and from XML, through Simple XML annotations, and JSON,
 * through Gson's SerializedName. Each property carries three annotations. The field annotation
 * drives XML writing. The param annotation lets Simple XML fill the primary constructor when
 * reading, because the data class has no no-argument constructor. SerializedName sets the JSON
 * key. The field and param annotations must give the same name, or Simple XML cannot pair each
 * constructor argument with its field.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * PaymentInstrumentType is the only required attribute, so reading XML without it fails; any other
 * absent attribute arrives as null. The two lists are inline: each entry is a repeated
 * PaymentTotals or LoyaltyTotals child directly under TransactionTotals with no wrapper element,
 * and when none appear the list is null rather than empty. By default Gson leaves null properties
 * out of its JSON output.
 */
@Root(name = "TransactionTotals")
data class RTRTransactionTotals(
    @field:Attribute(required = true, name = "PaymentInstrumentType")
    @param:Attribute(required = true, name = "PaymentInstrumentType")
    @field:SerializedName("PaymentInstrumentType")
    val paymentInstrumentType: RTRPaymentInstrumentType,

    @field:ElementList(inline = true, required = false, entry = "PaymentTotals")
    @param:ElementList(inline = true, required = false, entry = "PaymentTotals")
    @field:SerializedName("PaymentTotals")
    val paymentTotals: List<RTRPaymentTotals>?,

    @field:ElementList(inline = true, required = false, entry = "LoyaltyTotals")
    @param:ElementList(inline = true, required = false, entry = "LoyaltyTotals")
    @field:SerializedName("LoyaltyTotals")
    val loyaltyTotals: List<RTRLoyaltyTotals>?,

    @field:Attribute(required = false, name = "AcquirerID")
    @param:Attribute(required = false, name = "AcquirerID")
    @field:SerializedName("AcquirerID")
    val acquirerId: String?,

    @field:Attribute(required = false, name = "ErrorCondition")
    @param:Attribute(required = false, name = "ErrorCondition")
    @field:SerializedName("ErrorCondition")
    val errorCondition: RTRErrorConditionType?,

    @field:Attribute(required = false, name = "HostReconciliationID")
    @param:Attribute(required = false, name = "HostReconciliationID")
    @field:SerializedName("HostReconciliationID")
    val hostReconciliationID: String?,

    @field:Attribute(required = false, name = "CardBrand")
    @param:Attribute(required = false, name = "CardBrand")
    @field:SerializedName("CardBrand")
    val cardBrand: String?,

    @field:Attribute(required = false, name = "POIID")
    @param:Attribute(required = false, name = "POIID")
    @field:SerializedName("POIID")
    val poiId: String?,

    @field:Attribute(required = false, name = "SaleID")
    @param:Attribute(required = false, name = "SaleID")
    @field:SerializedName("SaleID")
    val saleID: String?,

    @field:Attribute(required = false, name = "OperatorID")
    @param:Attribute(required = false, name = "OperatorID")
    @field:SerializedName("OperatorID")
    val operatorID: String?,

    @field:Attribute(required = false, name = "TotalsGroupID")
    @param:Attribute(required = false, name = "TotalsGroupID")
    @field:SerializedName("TotalsGroupID")
    val totalsGroupID: String?,

    @field:Attribute(required = false, name = "PaymentCurrency")
    @param:Attribute(required = false, name = "PaymentCurrency")
    @field:SerializedName("PaymentCurrency")
    val paymentCurrency: String?,

    @field:Attribute(required = false, name = "LoyaltyUnit")
    @param:Attribute(required = false, name = "LoyaltyUnit")
    @field:SerializedName("LoyaltyUnit")
    val loyaltyUnit: RTRLoyaltyUnit?,

    @field:Attribute(required = false, name = "LoyaltyCurrency")
    @param:Attribute(required = false, name = "LoyaltyCurrency")
    @field:SerializedName("LoyaltyCurrency")
    val loyaltyCurrency: String?
)
