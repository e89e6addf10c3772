/*
 * Models a sponsored merchant as one XML element whose fields are all attributes, with the same
 * wire names used for Gson JSON. Four attributes are required and only the address may be absent.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/**
 * No parameter has a default, so Kotlin callers must pass merchantAddress explicitly, even when it
 * is null.
 */
@Root(name = "SponsoredMerchant")
data class RTRSponsoredMerchant(
    @Attribute(name = "MerchantName", required = true)
    @SerializedName(value = "MerchantName")
    val merchantName: String,
    @Attribute(name = "MerchantCountry", required = true)
    @SerializedName(value = "MerchantCountry")
    val merchantCountry: String,
    @Attribute(name = "MerchantCategoryCode", required = true)
    @SerializedName(value = "MerchantCategoryCode")
    val merchantCategoryCode: String,
    @Attribute(name = "RegistrationID", required = true)
    @SerializedName(value = "RegistrationID")
    val registrationID: String,
    @Attribute(name = "MerchantAddress", required = false)
    @SerializedName(value = "MerchantAddress")
    val merchantAddress: String?,
)
