package com.cynebex.integration

/**
 * Interface represents possible states related to application installation.
 */
interface InstallationStatus {
    // Intentionally left blank
}
