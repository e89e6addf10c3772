/*
 * Adapts the transaction screen to the Activity Result API while allowing only one transaction at
 * a time through TransactionStateManager's shared lock. createIntent claims the lock and records
 * the intent id and start time, and parseResult resets that state once any result arrives. A lock
 * held longer than two minutes is treated as abandoned and reset.
 */
package com.cynebex.integration

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.activity.result.contract.ActivityResultContract

class TransactionResultContract :
    ActivityResultContract<TransactionStartInfo, Result<TransactionRecord>>() {

    /**
     * When another transaction holds the lock, this throws IllegalStateException via error instead
     * of returning, so callers launching the contract must be ready for it.
     */
    override fun createIntent(context: Context, input: TransactionStartInfo): Intent {
        val intent = ImplementationApi.buildIntent(input)
        val intentId = intent.getStringExtra("intent_id") ?: "unknown"

        val transactionLock = TransactionStateManager.active
        var lockAvailable = true

        if (transactionLock.get()) {
            val stateAge = System.currentTimeMillis() - TransactionStateManager.stateTimestamp
            // For example, a lock taken 90 000 ms ago blocks the new start, while one taken 130
            // 000 ms ago is reset and the claim proceeds.
            if (stateAge <= 120_000) { // 2 minutes
                Log.w(
                    "TransactionStateManager",
                    "Cannot start transaction '$intentId' - already in progress: ${TransactionStateManager.currentState}"
                )
                lockAvailable = false
            } else {
                Log.w(
                    "TransactionStateManager",
                    "Stale transaction lock detected (${stateAge}ms elapsed for: ${TransactionStateManager.currentState}) - no result was ever delivered, allowing new transaction"
                )
                // After reset, the code goes on to claim the lock with compareAndSet below as if
                // it were free.
                TransactionStateManager.reset()
            }
        }

        if (lockAvailable) {
            // Atomic check-and-set to prevent race conditions
            if (transactionLock.compareAndSet(false, true)) {
                // Transaction started successfully
                TransactionStateManager.currentState = intentId
                // This timestamp drives both the two-minute staleness check and the elapsed time
                // logged on completion.
                TransactionStateManager.stateTimestamp = System.currentTimeMillis()
                android.util.Log.i("TransactionStateManager", "Transaction '$intentId' started")
                android.util.Log.i(ImplementationApi.logTag, "Created intent $intentId")
                return intent
            }
            // Losing the compareAndSet falls through to the same failure path as a live lock.
            Log.w(
                "TransactionStateManager",
                "Race condition detected - transaction started by another thread"
            )
        }

        // Duration is reported as 0 when no start time has been recorded.
        val duration = if (TransactionStateManager.stateTimestamp > 0) {
            System.currentTimeMillis() - TransactionStateManager.stateTimestamp
        } else 0L
        val currentState = TransactionStateManager.currentState
        android.util.Log.e(ImplementationApi.logTag, "Transaction already in progress (current: $currentState, elapsed: ${duration}ms)")

        error("Transaction already in progress. Please wait for the current transaction to complete.")
    }


    /**
     * State is reset after every result, whether success, failure or cancel, because reset runs
     * unconditionally once parsing is done.
     */
    override fun parseResult(resultCode: Int, data: Intent?): Result<TransactionRecord> {
        val intentId = data?.getStringExtra("intent_id")
        android.util.Log.i(ImplementationApi.logTag, "Parsing result for intent $intentId")
        val result = ImplementationApi.parseResult(data, resultCode)

        // Transaction completed - reset state
        val duration = if (TransactionStateManager.stateTimestamp > 0) {
            System.currentTimeMillis() - TransactionStateManager.stateTimestamp
        } else 0L
        android.util.Log.i("TransactionStateManager", "Transaction '${TransactionStateManager.currentState}' completed (${duration}ms)")
        TransactionStateManager.reset()

        return result
    }
}
