/*
 * Lists the heights a printed character can take, each paired with the exact text that represents
 * it in XML and JSON.
 */
package com.pridalia.nexo.retailerapi

enum class RTRCharacterHeight(val wireValue: String) {
    /* The character printed with the specified height */
    SINGLEHEIGHT("SingleHeight"),

    /** The character printed with the "double height" specification  */
    DOUBLEHEIGHT("DoubleHeight"),

    /* The character printed with the "half height" specification */
    HALFHEIGHT("HalfHeight");
}
