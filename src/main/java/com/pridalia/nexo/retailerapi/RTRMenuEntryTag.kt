/*
 * Menu entry kinds, each holding the exact string used on the wire.
 */
package com.pridalia.nexo.retailerapi

enum class RTRMenuEntryTag(val wireValue: String) {
    SELECTABLE("Selectable"),
    NONSELECTABLE("NonSelectable"),
    SUBMENU("SubMenu")
}
