package com.pridalia.nexo.domain.tms

/**
 * Domain model for objects required to build tms address
 *
 * @property tmsEndpoint http address of tms service without protocol
 * @property tmsPort port provided by tms provider
 * @property tmsSuffix suffix part of address provided by tms provider
 */
data class ActivationConnectionParameters(
        val tmsId: String?,
        val tmsEndpoint: String?,
        val tmsPort: Int?,
        val tmsSuffix: String?,
        val isTmsDatawireEnabled: Boolean,
        val isAcquirerDatawireEnabled: Boolean)
