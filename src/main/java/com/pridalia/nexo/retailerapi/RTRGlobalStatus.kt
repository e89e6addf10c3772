/*
 * Global status values; each wireValue, such as "Busy", is the serialized text.
 */
package com.pridalia.nexo.retailerapi

/// <summary>Global status values and their wire values.</summary>
enum class RTRGlobalStatus(val wireValue: String) {
	OK("OK"),
	BUSY("Busy"),
	MAINTENANCE("Maintenance"),
	UNREACHABLE("Unreachable")
}
