/*
 * Simple XML transform that maps RTRAuthenticationMethod to and from its displayName.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

public class RTRAuthenticationMethodTransformer : Transform<RTRAuthenticationMethod> {
    public override fun read(value: String): RTRAuthenticationMethod? {
        // Unlike the Gson adapter, unmatched text gives null instead of throwing.
        return RTRAuthenticationMethod.values().firstOrNull { it.displayName == value }
    }

    public override fun write(value: RTRAuthenticationMethod?): String {
        // A null value is written as an empty string.
        return value?.displayName ?: value?.name ?: ""
    }
}
