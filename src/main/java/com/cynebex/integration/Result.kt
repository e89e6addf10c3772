package com.cynebex.integration

/**
 * Data class that represents the status of the request processing.
 *
 * @param T type of returned data. Can be declared nullable
 * @property success true if the request was processed successfully
 * @property data result of the processed request
 * @property problems if request failed - list of problems detected during the processing
 */
data class Result<T : Any?>(val success: Boolean, val data: T?, val problems: List<Problem>)
