package com.pridalia.nexo.domain.terminalsettings

/**
 * Domain model for merchant id.
 */
data class MerchantId(val value: String?)
