package com.pridalia.nexo.terminalsettings

/**
 * Represents the possible statuses of the application's current process.
 */
enum class ApplicationCurrentProcessStatus {
    /**
     * The application is currently busy.
     */
    BUSY,
    /**
     * The application is currently free.
     */
    FREE,
}
