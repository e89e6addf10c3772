/*
 * Enumerates units of measure with the exact strings used on the wire.
 */
package com.pridalia.nexo.retailerapi

/**
 * Both unit transformers compare wireName exactly, so the strings must keep their case, for
 * example "UKGallon".
 */
enum class RTRUnitOfMeasure(val wireName: String) {
    CASE("Case"),
    FOOT("Foot"),
    UKGALLON("UKGallon"),
    USGALLON("USGallon"),
    GRAM("Gram"),
    INCH("Inch"),
    KILOGRAM("Kilogram"),
    POUND("Pound"),
    METER("Meter"),
    CENTIMETRE("Centimetre"),
    LITRE("Litre"),
    CENTILITRE("Centilitre"),
    OUNCE("Ounce"),
    QUART("Quart"),
    PINT("Pint"),
    MILE("Mile"),
    KILOMETRE("Kilometre"),
    YARD("Yard"),
    OTHER("Other");
}
