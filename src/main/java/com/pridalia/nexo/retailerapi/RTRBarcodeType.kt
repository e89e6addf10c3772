/*
 * Lists supported barcode symbologies with the text each takes when serialized.
 */
package com.pridalia.nexo.retailerapi

public enum class RTRBarcodeType(
        val displayName: String) {
    EAN8("EAN8"),
    EAN13("EAN13"),
    UPCA("UPCA"),
    CODE25("Code25"),
    CODE128("Code128"),
    PDF417("PDF417")}
