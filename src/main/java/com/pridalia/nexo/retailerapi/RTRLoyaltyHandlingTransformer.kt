/*
 * A Simple XML transform that converts RTRLoyaltyHandling to and from its jsonValue text.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

class RTRLoyaltyHandlingTransformer: Transform<RTRLoyaltyHandling> {
    override fun read(value: String?): RTRLoyaltyHandling? {
        // Null or unknown text gives null here, whereas the Gson adapter throws on unknown text.
        value?.let { name ->
            return RTRLoyaltyHandling.values().firstOrNull { it.jsonValue == name }
        }
        return null
    }
    /**
     * REQUIRED writes "Required", and a null value writes an empty string.
     */
    override fun write(value: RTRLoyaltyHandling?): String { return value?.jsonValue ?: value?.name ?: "" }
}
