/*
 * Identifies a loyalty account by its entry mode, identification type and optional identification
 * support. EntryMode and IdentificationType are required attributes typed Any, so the compiler
 * accepts any object for them. IdentificationSupport is optional but has no default value.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

@Root(name = "LoyaltyAccountID")
data class RTRLoyaltyAccountID(

    @Attribute(name = "EntryMode", required = true)
    @SerializedName("EntryMode") val entryMode: Any,

    @Attribute(name = "IdentificationType", required = true)
    @SerializedName("IdentificationType") val identificationType: Any,

    @Attribute(name = "IdentificationSupport", required = false)
    @SerializedName("IdentificationSupport") val identificationSupport: RTRIdentificationSupport?
)
