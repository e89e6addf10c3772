/*
 * Describes content to display or print. It joins an OutputFormat attribute with optional lists of
 * predefined content, text, XHTML bytes, menu entries and barcodes. Each list is inline, so its
 * entries appear as repeated sibling children of OutputContent with no wrapper element, and a list
 * that is absent stays null rather than empty.
 */
package com.pridalia.nexo.retailerapi

import com.pridalia.nexo.platformtypes.Bytes
import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Most RTROutputFormat constants have a name that differs from their wire string: TEXT is sent as
 * Text, for example, while XHTML keeps the same spelling. The two transformer classes map between
 * the constant and that wire string for XML and for JSON.
 */
@Root(name="OutputContent")
data class RTROutputContent(
    @field:ElementList(entry="PredefinedContent", required=false, inline=true)
    @param:ElementList(entry="PredefinedContent", required=false, inline=true)
    @SerializedName("PredefinedContent") val predefinedContent: List<RTRPredefinedContent>? = null,
    @field:ElementList(entry="OutputText", required=false, inline=true)
    @param:ElementList(entry="OutputText", required=false, inline=true)
    @SerializedName("OutputText") val outputText: List<RTROutputText>? = null,
    @field:ElementList(entry="OutputXHTML", required=false, inline=true)
    @param:ElementList(entry="OutputXHTML", required=false, inline=true)
    @SerializedName("OutputXHTML") val outputXhtml: List<Bytes>? = null,
    @field:ElementList(entry="MenuEntry", required=false, inline=true)
    @param:ElementList(entry="MenuEntry", required=false, inline=true)
    @SerializedName("MenuEntry") val menuEntry: List<RTRMenuEntry>? = null,
    @field:ElementList(entry="OutputBarcode", required=false, inline=true)
    @param:ElementList(entry="OutputBarcode", required=false, inline=true)
    @SerializedName("OutputBarcode") val outputBarcode: List<RTROutputBarcode>? = null,
    @field:Attribute(name="OutputFormat", required=false)
    @param:Attribute(name="OutputFormat", required=false)
    @SerializedName("OutputFormat") val outputFormat: RTROutputFormat? = null,
)
