/*
 * Describes a loyalty account by an optional LoyaltyAccountID element and an optional LoyaltyBrand
 * attribute. Both default to null, so an empty LoyaltyAccount element can still be parsed.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "LoyaltyAccount")
data class RTRLoyaltyAccount(

    @Element(name = "LoyaltyAccountID", required = false)
    @SerializedName("LoyaltyAccountID") val loyaltyAccountId: RTRLoyaltyAccountID? = null,

    @Attribute(name = "LoyaltyBrand", required = false)
    @SerializedName("LoyaltyBrand") val loyaltyBrand: String? = null
)
