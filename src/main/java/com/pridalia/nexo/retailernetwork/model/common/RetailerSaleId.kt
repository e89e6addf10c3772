/*
 * Wraps a nullable AcquirerData; data-class equality compares only that wrapped value.
 */
package com.pridalia.nexo.retailernetwork.model.common

internal data class RetailerSaleId(
    val value: AcquirerData?
)
