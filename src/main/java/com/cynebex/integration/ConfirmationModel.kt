/*
 * Maps a confirmation document through Simple XML annotations into fields and renders them as
 * printable receipt lines. Every constructor parameter has a default, so @JvmOverloads also yields
 * a no-argument constructor.
 */
package com.cynebex.integration

import org.simpleframework.xml.Default
import org.simpleframework.xml.Element

@Default
data class ConfirmationModel @JvmOverloads constructor(
    val Result: String = "",
    val Merchant: String = "",
    val Date: String = "",
    val Number: Int = 0,
    val TID: Int = 0,
    val MID: Int = 0,
    val CardValidity: String = "",
    val AuthNumber: Int = 0,
    val Sell: String = "",
    val AID: String = "",
    val RRN: String = "",
    @param:Element(name = "TC", required = false)
    @field:Element(name = "TC", required = false)
    private var TC: String? = null,
    @param:Element(name = "Verification", required = false)
    @field:Element(name = "Verification", required = false)
    private var Verification: String? = null,
    @param:Element(name = "Card", required = false)
    @field:Element(name = "Card", required = false)
    private var Card: String? = null
) {
    /**
     * Builds a fixed sequence of labelled lines in which numeric fields print as digits, so a
     * defaulted Number prints 0, and some lines carry constant text with no value appended.
     */
    fun toReceiptLines(): List<String> {
        val lines = ArrayList<String>()
        lines.add("Data transakcji: $Date")
        lines.add("Nr dowodu sprz: $Number")
        lines.add("Do paragonu: 0   Kasa:")
        lines.add("TID:$TID  MID:$MID")
        lines.add("Kasjer:")
        // Card is the only optional line: the list has nine entries when Card is set and eight
        // when it is null.
        Card?.let { lines.add("Karta: $it") }
        // CardValidity is added as-is with no label, so it becomes an empty line when the field
        // keeps its default.
        lines.add(CardValidity)
        lines.add("Nr autoryzacji: $AuthNumber")
        lines.add("Sprzedaż:  $Sell")
        return lines
    }
}
