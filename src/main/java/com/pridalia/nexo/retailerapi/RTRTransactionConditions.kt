/*
 * Carries optional conditions for a transaction, read from and written to a TransactionConditions
 * XML element or a JSON object. Brand and acquirer values are single child elements and
 * force-entry values inline child elements, written directly under the parent with no wrapper. The flags, loyalty handling, language and
 * category code are attributes. Every field defaults to null, so callers set only the conditions
 * they need.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * ForceEntryMode is the only list: each RTRForceEntryMode becomes its own ForceEntryMode entry,
 * and a null list leaves the element out.
 */
@Root(name = "TransactionConditions")
data class RTRTransactionConditions(
    @Element(name = "AllowedPaymentBrand", required = false)
    @SerializedName(value = "AllowedPaymentBrand")
    val allowedPaymentBrand: String? = null,
    @Element(name = "AcquirerID", required = false)
    @SerializedName(value = "AcquirerID")
    val acquirerID: String? = null,
    @Element(name = "AllowedLoyaltyBrand", required = false)
    @SerializedName(value = "AllowedLoyaltyBrand")
    val allowedLoyaltyBrand: String? = null,
    @ElementList(entry = "ForceEntryMode", inline = true, required = false)
    @SerializedName(value = "ForceEntryMode")
    val forceEntryMode: List<RTRForceEntryMode>? = null,
    @Attribute(name = "DebitPreferredFlag", required = false)
    @SerializedName(value = "DebitPreferredFlag")
    val debitPreferredFlag: Boolean? = null,
    @Attribute(name = "LoyaltyHandling", required = false)
    @SerializedName(value = "LoyaltyHandling")
    val loyaltyHandling: RTRLoyaltyHandling? = null,
    @Attribute(name = "CustomerLanguage", required = false)
    @SerializedName(value = "CustomerLanguage")
    val customerLanguage: String? = null,
    @Attribute(name = "ForceOnlineFlag", required = false)
    @SerializedName(value = "ForceOnlineFlag")
    val forceOnlineFlag: Boolean? = null,
    @Attribute(name = "MerchantCategoryCode", required = false)
    @SerializedName(value = "MerchantCategoryCode")
    val merchantCategoryCode: String? = null,
)
