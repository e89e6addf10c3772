/*
 * Wraps the optional list of entry modes that are forced for a card acquisition.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * The list is inline, so each mode is a repeated ForceEntryMode element. The list is null when no
 * modes are given.
 */
@Root(name="CardAcquisitionTransaction")
public data class RTRCardAcquisitionTransaction(

        /**
         * [List]<[RTRForceEntryMode]>
         * Optional
         *
         * Transaction-specific entry modes which are forced for this transaction.
         */
        @SerializedName("ForceEntryMode")
        @ElementList(entry="ForceEntryMode", inline=true, required=false)
        val forceEntryMode: kotlin.collections.List<RTRForceEntryMode>? = null
)
