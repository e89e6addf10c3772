/*
 * Builds the intent that launches the merchant app's transaction screen, creates the service
 * client, and turns the activity result into a Result holding either a TransactionRecord or a
 * numbered Problem. buildIntent tags each request with a random intent_id, which parseResult logs
 * when it comes back. The object keeps no per-call state, so each call stands alone.
 */
package com.cynebex.integration

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import java.util.UUID

object ImplementationApi {

    val logTag = "ImplementationApi"
    val token: String = "<Token>"

    /**
     * Build intent that starts transaction activity for given transaction info.
     */
    fun buildIntent(info: TransactionStartInfo): Intent {
        val intent = Intent()
        // Targets an explicit component in the merchant package, so the intent resolves only to
        // that activity.
        intent.component = ComponentName(
            "com.cynebex.merchant",
            "com.cynebex.merchant.Transaction"
        )
        intent.putExtra("price", info.amount)
        // Currency, transaction type and flags are fixed, and only the amount and optional
        // reference come from TransactionStartInfo.
        intent.putExtra("currency", 985)
        intent.putExtra("transaction_type", 0)
        intent.putExtra("flags", 0)
        // The integration key extra is always present but null, and the cast selects the String
        // overload of putExtra.
        intent.putExtra("integration_key", null as String?)

        // The reference extra is left out entirely when absent rather than stored as null.
        if (info.transactionReference != null) {
            intent.putExtra("transaction_reference", info.transactionReference)
        }

        IntegrationApiVersion.announce(intent)

        // unique id of this request, read back from the result intent
        val intentId = UUID.randomUUID().toString()
        intent.putExtra("intent_id", intentId)

        return intent
    }

    fun createClient(
        context: Context,
        connectionListener: ServiceConnectionStateListener
    ): Result<ImplementationClient> {
        return try {
            android.util.Log.i(
                logTag,
                "Creating API client with connectionListener: ${true}"
            )
            Result(true, ImplementationClientImpl(context, token, connectionListener))
        } catch (e: Exception) {
            android.util.Log.e(logTag, "Failed to create API client", e)
            Result(
                false, problems = listOf(
                    Problem(
                        3,
                        "Application not installed"
                    )
                )
            )
        }
    }

    /**
     * Non-OK results map to Problem codes checked in order: interrupted (5) beats cancelled by
     * user (4), then error_code, then 2. OK results must carry a bundle or parcelable record, or
     * else they become problem 1.
     */
    fun parseResult(data: Intent?, resultCode: Int): Result<TransactionRecord> {
        val intentId = data?.getStringExtra("intent_id")
        if (intentId != null) {
            android.util.Log.i(
                logTag,
                "Processing result from intent $intentId"
            )
        }
        if (resultCode != Activity.RESULT_OK) {
            val message = data?.getStringExtra("transaction_message") ?: "Unknown problem"
            val isUserClosed = data?.getBooleanExtra(
                "transaction_is_cancel_by_user",
                false
            )
            val isFailed = data?.getBooleanExtra(
                "transaction_is_interrupted",
                false
            )
            android.util.Log.i(
                logTag,
                "Activity has not finished successfully - $resultCode [cancelled: $isUserClosed, interrupted: $isFailed, message: $message]"
            )
            // Interrupted is tested first, so a result flagged both interrupted and cancelled
            // yields problem 5, not 4.
            if (isFailed == true) {
                return Result(
                    false,
                    problems = listOf(
                        Problem(
                            5,
                            message
                        )
                    )
                )
            }
            if (isUserClosed == true) {
                return Result(
                    false,
                    problems = listOf(
                        Problem(
                            4,
                            message
                        )
                    )
                )
            }
            // With data present but no error_code, the default 0 gives Problem(0, message); code
            // is null only when data itself is null.
            val code = data?.getIntExtra("error_code", 0)

            return if (code != null) {
                Result(
                    false,
                    problems = listOf(Problem(code, message))
                )
            } else {
                // This branch is reached only when data is null, so the message here is always
                // "Unknown problem".
                Result(
                    false,
                    problems = listOf(
                        Problem(
                            2,
                            message
                        )
                    )
                )
            }
        }
        // try to parse as a bundle first
        var parsed: TransactionRecord?
        val bundleRecord = data?.getBundleExtra("transaction_result_v2")
        // The v2 bundle is tried first, and a null parse falls back to the parcelable extra.
        parsed = TransactionRecord.parseBundle(bundleRecord)
        if (parsed == null) {
            // try to parse as a parcelable
            parsed = data?.getParcelableExtra("transaction_result")
            if (parsed == null) {
                // An OK result carrying neither form is treated as a communication failure,
                // problem 1.
                return Result(
                    false,
                    problems = listOf(
                        Problem(
                            1,
                            "Problem with communication"
                        )
                    )
                )
            }
        }
        return Result(true, parsed)
    }
}
