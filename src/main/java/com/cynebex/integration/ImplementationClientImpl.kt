/*
 * Finds the preferred installed merchant package, binds to its "Communication" service at
 * construction, and turns each IntegrationService call into a Result. Control runs from the
 * constructor through bindService to ServiceConnectionImpl, which sets the shared service field
 * only after the service reports this applicationId as enabled, and then notifies the listener.
 * Every request method reads that field; while it is null, such as before connecting or after a
 * disconnect, the call returns Problem code 1 about communication. A reply Bundle with a nonzero
 * "errorCode" becomes a failed Result carrying that code, and thrown exceptions become Problem
 * code 1 or 900 depending on the method.
 */
package com.cynebex.integration

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import com.cynebex.merchant.IntegrationService
import unnamed.DeviceTask
import java.util.Objects

internal class ImplementationClientImpl internal constructor(
    private val context: Context,
    private val applicationId: String,
    private val connectionListener: ServiceConnectionStateListener
) : ImplementationClient {
    /**
     * Written only by the connection callbacks and read by every request; null means not
     * connected.
     */
    private var service: IntegrationService? = null
    /**
     * The same instance is passed to bindService and unbindService, which is what lets Android
     * match the unbind to the earlier bind.
     */
    private val serviceConnection: ServiceConnection = ServiceConnectionImpl(this)
    private var bound = false

    /**
     * A binding failure is only logged, so the object still exists but every request keeps
     * returning the communication Problem.
     */
    init {
        try {
            bindService(context)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to connect to CyneBex service, connection will not be retried", e)
        }
    }

    override fun isConnected(): Boolean {
        return service != null
    }

    override fun configurationStatus(): Result<ConfigurationStatus> {
        // Scans a fresh stack trace for the first frame in this class, which is this method
        // itself, so the value is normally "configurationStatus"; it is used only in log text.
        val callerMethod = Throwable().stackTrace
            .firstOrNull { it.className.contains("ImplementationClientImpl") }
            ?.methodName ?: "unknown"
        try {
            val data: Bundle? = service?.getConfigurationStatus()
            if (data == null) {
                Log.e(TAG, "$callerMethod: service call returned null. Service connected: ${isConnected()}")
                return Result(false, null, listOf(Problem(1, "Problem with communication with application")))
            }

            // Set before any nested Bundle is read so that parcelled entries are rebuilt with this
            // library's class loader.
            data.classLoader = ImplementationClientImpl::class.java.classLoader

            val errorCode = data.getInt("errorCode", 0)
            if (errorCode != 0) {
                Log.e(TAG, "$callerMethod: service call returned error code $errorCode")
                return Result(false, null, listOf(Problem(errorCode, "Terminal error")))
            }

            // Missing tid, mid or name strings become "", a missing type list becomes empty, and
            // an absent "acquirers" list yields no acquirers at all.
            val acquirers = data.getParcelableArrayList<Bundle>("acquirers")?.map { acquirer ->
                AcquirerInfo(
                    acquirer.getString("tid") ?: "",
                    acquirer.getString("mid") ?: "",
                    acquirer.getString("acquirerName") ?: "",
                    acquirer.getIntegerArrayList("supportedTransactionTypes")?.toList() ?: emptyList()
                )
            } ?: emptyList()

            val status = ConfigurationStatusResult(data, acquirers)
            val firstAcquirer = acquirers.firstOrNull()
            Log.i(TAG, "Configuration status: ${status.isOnline()} activated: ${status.isEnabled()}, appId: ${status.getMerchantName()}, acquirers: ${acquirers.size}, firstTid: ${firstAcquirer?.tid}, firstMid: ${firstAcquirer?.mid}")
            return Result(true, status, emptyList())
        } catch (e: Exception) {
            Log.e(TAG, "$callerMethod failed unexpectedly", e)
            return Result(false, null, listOf(Problem(1, "Problem with unexpected error")))
        }
    }

    override fun deactivate(): Result<Unit> {
        try {
            val resultBundle = service?.deactivate()
            if (resultBundle == null) {
                Log.e(TAG, "Unable to deactivate. Service connected: ${service != null}")
                return Result(false, null, listOf(Problem(1, "Problem with communication with application")))
            }

            val errorCode = resultBundle.getInt("errorCode", 0)
            return if (errorCode != 0) {
                // getString with a default is still typed as nullable, so the elvis keeps the
                // Problem message non-null.
                val errorMessage = resultBundle.getString("error", "Deactivation failed") ?: "Deactivation failed"
                Log.e(TAG, "Deactivate failed with errorCode=$errorCode: $errorMessage")
                Result(false, null, listOf(Problem(errorCode, errorMessage)))
            } else {
                Log.i(TAG, "Terminal deactivated successfully")
                Result(true, Unit, emptyList())
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error occurred while deactivating terminal", e)
            // Unlike configurationStatus, exceptions here are reported as code 900 with the
            // exception's own message.
            return Result(false, null, listOf(Problem(900, e.message ?: "General error")))
        }
    }

    override fun configDevice(deviceTasks: String): Result<ConfigurationDeviceStatus> {
        try {
            val resultBundle = service?.getInfoFor(deviceTasks)

            if (resultBundle == null) {
                Log.e(TAG, "Unable to config device. Service connected: ${service != null}")
            }

            if (resultBundle == null) {
                return Result(
                    false,
                    null,
                    listOf(Problem(1, "Problem with communication with application"))
                )
            }

            // The wrapper keeps the Bundle and reads "isActivated" each time isConfigured is
            // called.
            val configStatus = ConfigDeviceResult(resultBundle)
            // Defaults to "", so requireNonNull below passes when the service sent no "error" key.
            val errorMsg = resultBundle.getString("error", "")
            val errorCode = resultBundle.getInt("errorCode", 0)

            Log.i(TAG, "Config device (activate=true): configured=${resultBundle.getBoolean("isConfigured")} activated=${configStatus.isConfigured()} errorCode=$errorCode")

            // A nonzero code returns the service's error text, for example Problem(5, "") when
            // code 5 arrives without an "error" entry.
            return if (errorCode != 0) Result(
                false,
                null,
                listOf(Problem(errorCode, Objects.requireNonNull(errorMsg)))
            )
            else Result(true, configStatus, emptyList())


        } catch (e: Exception) {
            Log.e(TAG, "Error occurred while configuring device", e)
            return Result(false, null, listOf(Problem(900, e.message ?: "General error")))
        }
    }

    override fun queryTransactionTypes(supportedTypes: Set<TransactionType>): Result<Array<TransactionRecord>> {
        val callerMethod = Throwable().stackTrace
            .firstOrNull { it.className.contains("ImplementationClientImpl") }
            ?.methodName ?: "unknown"
        try {
            // The set is copied into an ArrayList to pass it through the AIDL call.
            val data: Bundle? = service?.processList(ArrayList(supportedTypes))
            if (data == null) {
                Log.e(TAG, "$callerMethod: service call returned null. Service connected: ${isConnected()}")
                return Result(false, null, listOf(Problem(1, "Problem with communication with application")))
            }

            data.classLoader = ImplementationClientImpl::class.java.classLoader

            val errorCode = data.getInt("errorCode", 0)
            if (errorCode != 0) {
                Log.e(TAG, "$callerMethod: service call returned error code $errorCode")
                return Result(false, null, listOf(Problem(errorCode, "Terminal error")))
            }

            // Either the v2 or the legacy key is enough; when neither is present, the call fails
            // with code 410 even though errorCode was 0.
            if (!data.containsKey("transactions_result") && !data.containsKey("transactions_result_v2")) {
                Log.i(TAG, "No transaction data returned for $supportedTypes.")
                return Result(false, null, listOf(Problem(410, "Problem communicating with server")))
            }

            // Prefers the v2 Bundle list over the legacy parcelable array; see
            // parseTransactionRecords.
            val transactionRecords = parseTransactionRecords(data)

            Log.i(TAG, "Fetched ${transactionRecords?.size} transactions for $supportedTypes")
            return Result(true, transactionRecords, emptyList())
        } catch (e: Exception) {
            Log.e(TAG, "$callerMethod failed unexpectedly", e)
            return Result(false, null, listOf(Problem(1, "Problem with unexpected error")))
        }
    }

    /**
     * Unbinds whenever a bind was issued, even after a disconnect has cleared the service field.
     */
    override fun close() {
        try {
            if (bound) {
                bound = false
                context.unbindService(serviceConnection)
                Log.i(TAG, "Service unbound")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error occurred while releasing resources", e)
        }
    }

    private class ConfigDeviceResult(private val bundle: Bundle) : ConfigurationDeviceStatus {
        override fun isConfigured(): Boolean {
            return bundle.getBoolean("isActivated")
        }
    }

    private class UnconfiguredDeviceStatus : ConfigurationDeviceStatus {
        override fun isConfigured(): Boolean {
            throw NullPointerException()
        }
    }

    /**
     * Every getter reads the Bundle on each call: isEnabled reads "isActivated", isOnline reads
     * "isConfigured", and getMerchantName reads "applicationIdentifier".
     */
    internal class ConfigurationStatusResult(private val bundle: Bundle, private val acquirers: List<AcquirerInfo>) : ConfigurationStatus {
        override fun isEnabled(): Boolean {
            return bundle.getBoolean("isActivated")
        }

        override fun getMerchantName(): String {
            return bundle.getString("applicationIdentifier") ?: ""
        }

        override fun isOnline(): Boolean {
            return bundle.getBoolean("isConfigured")
        }

        override fun getSupportedCards(): List<AcquirerInfo> {
            return acquirers
        }

        /**
         * Returns the "Currencies" integer list, or an empty list when the key is absent.
         */
        override fun getErrors(): List<Int> {
            return bundle.getIntegerArrayList("Currencies")?.toList() ?: emptyList()
        }
    }

    /**
     * Holds the owning client so the callbacks can write its private service field and reach its
     * listener and context.
     */
    private class ServiceConnectionImpl(private val owner: ImplementationClientImpl) : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            try {
                owner.service = IntegrationService.Stub.asInterface(service)
                // Only a true answer for this applicationId leads to onConnected; a false answer
                // never notifies the listener.
                val isAuthorized = owner.service!!.isEnabled(owner.applicationId)
                if (isAuthorized) {
                    Log.i(TAG, "Binding - Service authorized")
                    owner.connectionListener.onConnected()
                } else {
                    // Reuses the disconnect path to clear service, which makes isConnected false
                    // while the binding itself remains.
                    this.onServiceDisconnected(name)
                    Log.d(TAG, "Binding - Service NOT authorized")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error occurred while processing connect", e)
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            try {
                owner.service = null
                Log.i(TAG, "Binding - CyneBex service disconnected")
                val context = owner.context
                // Each disconnect starts a new thread running a DeviceTask built from the owner,
                // the context and 9.
                Thread(DeviceTask(owner, context, 9)).start()
            } catch (e: Exception) {
                Log.e(TAG, "Error occurred while processing disconnect", e)
            }
        }
    }

    private class InstallationStatusResult : InstallationStatus

    /**
     * The token package is listed first, so it wins when both packages are installed.
     */
    private fun bindService(context: Context) {
        // Take the first installed package, in order of preference
        val packageName = listOf("com.cynebex.merchant.token", "com.cynebex.merchant")
            .asSequence()
            .mapNotNull { candidate ->
                try {
                    // getPackageInfo throws NameNotFoundException for a package that is not
                    // installed; mapNotNull drops it, and because the sequence is lazy, lookups
                    // stop at the first hit.
                    this.context.packageManager.getPackageInfo(candidate, 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    null
                }
            }
            .firstOrNull()

        if (packageName != null) {
            Log.i(TAG, "Connecting to ${packageName.packageName} v${packageName.versionName}")
            // The extra added by announce tells the service this client accepts v2 Bundle records.
            val integrationIntent = Intent("Communication").setPackage(packageName.packageName)
            IntegrationApiVersion.announce(integrationIntent)
            // BIND_AUTO_CREATE starts the service if it is not running; the boolean that
            // bindService returns is not checked.
            context.bindService(integrationIntent, serviceConnection, Context.BIND_AUTO_CREATE)
            bound = true
        } else Log.i(TAG, "CyneBex package not found, skipping connection")
    }

    companion object {
        private const val TAG = "ImplementationClient"

        /**
         * Returns the v2 records when parseBundleList yields non-null, otherwise the legacy array,
         * otherwise null.
         */
        fun parseTransactionRecords(data: Bundle): Array<TransactionRecord>? {
            val bundleList = data.getParcelableArrayList<Bundle>("transactions_result_v2")
            val bundleRecords = TransactionRecord.parseBundleList(bundleList)
            if (bundleRecords != null) {
                return bundleRecords
            }

            // Each element is cast to TransactionRecord, so a foreign element throws
            // ClassCastException, which queryTransactionTypes turns into code 1.
            val legacyParcelables = data.getParcelableArray("transactions_result")
            if (legacyParcelables != null) {
                return legacyParcelables
                    .map { it as TransactionRecord }
                    .toTypedArray()
            }
            return null
        }
    }
}
