/*
 * Identification types; each wireValue, e.g. "ISOTrack2" for ISOTRACK2, is the text serialization
 * uses.
 */
package com.pridalia.nexo.retailerapi

/// <summary>Identification types and their wire values.</summary>
enum class RTRIdentificationType(val wireValue: String) {
	PAN("PAN"),
	ISOTRACK2("ISOTrack2"),
	BARCODE("BarCode"),
	ACCOUNTNUMBER("AccountNumber"),
	PHONENUMBER("PhoneNumber")
}
