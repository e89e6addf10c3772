/*
 * Immutable menu entry that Simple XML maps to XML attributes and Gson maps to JSON keys, both
 * under the same names. TextLine must be present, while MenuEntryTag may be null.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

@Root(name = "MenuEntry")
data class RTRMenuEntry (
        @param:Attribute(name = "TextLine", required = true)
        @field:Attribute(name = "TextLine", required = true)
        @SerializedName("TextLine")
        val textLine: String,
        @param:Attribute(name = "MenuEntryTag", required = false)
        @field:Attribute(name = "MenuEntryTag", required = false)
        @SerializedName("MenuEntryTag")
        val menuEntryTag: RTRMenuEntryTag?
)
