/*
 * Lists terminal environments, each carrying the exact text used on the wire.
 */
package com.pridalia.nexo.retailerapi

enum class RTRTerminalEnvironment(val wireValue: String) {
    ATTENDED("Attended"),
    SEMIATTENDED("SemiAttended"),
    UNATTENDED("Unattended"),
}
