/*
 * Lists the print widths for a character, each tied to its exact wire text.
 */
package com.pridalia.nexo.retailerapi

enum class RTRCharacterWidth(val wireValue: String) {
    /* The character printed with the specified width */
    SINGLEWIDTH("SingleWidth"),

    /**The character printed with the "double width" specification  */
    DOUBLEWIDTH("DoubleWidth");
}
