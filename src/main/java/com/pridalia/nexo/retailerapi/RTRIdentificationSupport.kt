/*
 * Identification support kinds; each wireValue, e.g. "LoyaltyCard", is the text serialization
 * uses.
 */
package com.pridalia.nexo.retailerapi

/// <summary>Identification support values and their wire values.</summary>
enum class RTRIdentificationSupport(val wireValue: String) {
	NOCARD("NoCard"),
	LOYALTYCARD("LoyaltyCard"),
	HYBRIDCARD("HybridCard"),
	LINKEDCARD("LinkedCard")
}
