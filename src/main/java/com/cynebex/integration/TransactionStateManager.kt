/*
 * Process-wide singleton whose flag, state label and timestamp any caller may read or write
 * directly; reset returns all three to idle values.
 */
package com.cynebex.integration

import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Manages transaction state and ensures proper cleanup.
 */
object TransactionStateManager {
    @JvmField
    val active = AtomicBoolean(false)
    @JvmField
    var currentState: String? = null
    @JvmField
    var stateTimestamp: Long = 0

    /**
     * Reset all transaction state.
     */
    @JvmStatic
    fun reset() {
        // Warns only when the flag was set.
        if (active.get()) {
            Log.w("TransactionStateManager", "Resetting transaction state (was: $currentState)")
        }
        active.set(false)
        currentState = null
        stateTimestamp = 0
    }
}
