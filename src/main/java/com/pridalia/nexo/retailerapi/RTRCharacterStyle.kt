/*
 * Lists the print styles for a character, each paired with the exact text that XML and JSON carry
 * for it, which is the text the transformers match on.
 */
package com.pridalia.nexo.retailerapi

enum class RTRCharacterStyle(val wireValue: String) {
    /* The character printed with the specified style */
    NORMAL("Normal"),

    /**The character printed with the "Bold" specification  */
    BOLD("Bold"),

    /** The character printed with the "Italic" specification  */
    ITALIC("Italic"),

    /** The character printed with the "Underlined" specification */
    UNDERLINED("Underlined");
}
