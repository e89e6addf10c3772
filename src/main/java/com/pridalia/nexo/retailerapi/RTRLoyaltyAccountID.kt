/*
 * Identifies a loyalty account by its entry mode, identification type and optional identification
 * support. EntryMode and IdentificationType are required attributes, read and written through
 * their enums' transformers. IdentificationSupport is optional but has no default value.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

@Root(name = "LoyaltyAccountID")
data class RTRLoyaltyAccountID(

    @field:Attribute(name = "EntryMode", required = true)
    @param:Attribute(name = "EntryMode", required = true)
    @SerializedName("EntryMode") val entryMode: RTREntryMode,

    @field:Attribute(name = "IdentificationType", required = true)
    @param:Attribute(name = "IdentificationType", required = true)
    @SerializedName("IdentificationType") val identificationType: RTRIdentificationType,

    @field:Attribute(name = "IdentificationSupport", required = false)
    @param:Attribute(name = "IdentificationSupport", required = false)
    @SerializedName("IdentificationSupport") val identificationSupport: RTRIdentificationSupport?
)
