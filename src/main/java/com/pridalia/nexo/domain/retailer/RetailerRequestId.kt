package com.pridalia.nexo.domain.retailer

/**
 * Domain model for request Id.
 *
 * @property value request id string
 */
data class RetailerRequestId(val value: String?)
