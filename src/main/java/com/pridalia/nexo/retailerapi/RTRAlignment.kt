/*
 * Text alignments, each tied to the exact label written to and read from messages.
 */
package com.pridalia.nexo.retailerapi

/**
 * Both transformers match label exactly, so labels must stay unique.
 */
internal enum class RTRAlignment(
    val label: String
) {
    /**
     * Align left-hand side
     */
    LEFT("Left"),

    /** Align right-hand side  */
    RIGHT("Right"),

    /** Align the Text in the line so that ita centre is in the centre of the line  */
    CENTRED("Centred"),

    /** Stretch the Text so that ita right and left hand sides are aligned with the margins in the line  */
    JUSTIFIED("Justified")
}
