/*
 * Declares a closeable connection to the integration service: connect, exchange a request string
 * for a TransactionRecord, query supported transaction types along with acquirer details, and
 * unlink. Because it is Closeable, it can be scoped with use so that close runs when the work
 * ends.
 */
package com.cynebex.integration

import java.io.Closeable

interface ImplementationClient : Closeable {

    fun isConnected(): Boolean

    /**
     * Attempt to connect to the integration service.
     */
    fun connect(): Result<Nothing>

    /**
     * Send given message to the service and receive transaction result.
     */
    fun sendRequest(request: String): Result<TransactionRecord>

    /**
     * Unlink the client from the service.
     */
    fun deactivate(): Result<Nothing>

    /**
     * Query for supported transaction types.
     *
     * @param transactionTypes Set of transaction types to check
     * @return Result with AcquirerInfo containing TID, MID, and supported transaction types
     */
    fun queryTransactionTypes(transactionTypes: Set<TransactionType>): Result<AcquirerInfo>
}
