/*
 * A Simple XML transform that converts RTRLoyaltyUnit to and from its jsonValue text.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

class RTRLoyaltyUnitTransformer: Transform<RTRLoyaltyUnit> {
    override fun read(value: String?): RTRLoyaltyUnit? {
        // Null or unknown text gives null, whereas the Gson adapter throws on unknown text.
        value?.let { name ->
            return RTRLoyaltyUnit.values().firstOrNull { it.jsonValue == name }
        }
        return null
    }
    /**
     * POINT writes "Point", and a null value writes an empty string.
     */
    override fun write(value: RTRLoyaltyUnit?): String { return value?.jsonValue ?: value?.name ?: "" }
}
