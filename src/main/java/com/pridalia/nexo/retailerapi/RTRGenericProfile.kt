/*
 * Generic profile levels whose wireValue texts are what serialization uses.
 */
package com.pridalia.nexo.retailerapi

/// <summary>Generic profile levels and their wire values.</summary>
enum class RTRGenericProfile(val wireValue: String) {
	BASIC("Basic"),
	STANDARD("Standard"),
	EXTENDED("Extended")
}
