/*
 * Lists the three instalment kinds, each paired with the exact string its converters match
 * against.
 */
package com.pridalia.nexo.retailerapi

enum class RTRInstalmentType
(

    val value: String
)
{
    DEFERREDINSTALMENTS("DeferredInstalments"),
    EQUALINSTALMENTS("EqualInstalments"),
    INEQUALINSTALMENTS("InequalInstalments")
}
