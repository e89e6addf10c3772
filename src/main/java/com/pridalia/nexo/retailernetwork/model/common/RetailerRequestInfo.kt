/*
 * Pairs a nullable request id and RequestInfo with a required, non-null MessageBody.
 */
package com.pridalia.nexo.retailernetwork.model.common

internal data class RetailerRequestInfo(
    val requestId: String?,
    val requestInfo: RequestInfo?,
    val request: MessageBody
)
