/*
 * Maps one receipt to and from JSON through Gson keys, and to and from XML through Simple XML.
 * OutputContent is a child element, while the qualifier and both flags are attributes of the
 * PaymentReceipt tag.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Every value defaults to null and is optional on read, so an empty PaymentReceipt tag still
 * builds an instance. Only outputContent is readable by other code; the rest are private and are
 * used only by serialization.
 */
@Root(name = "PaymentReceipt")
data class RTRPaymentReceipt(
    @field:SerializedName("OutputContent")
    @field:Element(name = "OutputContent", required = false)
    @param:Element(name = "OutputContent", required = false)
    val outputContent: RTROutputContent? = null,

    @field:SerializedName("DocumentQualifier")
    @field:Attribute(name = "DocumentQualifier", required = false)
    @param:Attribute(name = "DocumentQualifier", required = false)
    private val documentQualifier: RTRDocumentQualifier? = null,

    @field:SerializedName("IntegratedPrintFlag")
    @field:Attribute(name = "IntegratedPrintFlag", required = false)
    @param:Attribute(name = "IntegratedPrintFlag", required = false)
    private val integratedPrintFlag: Boolean? = null,

    @field:SerializedName("RequiredSignatureFlag")
    @field:Attribute(name = "RequiredSignatureFlag", required = false)
    @param:Attribute(name = "RequiredSignatureFlag", required = false)
    private val requiredSignatureFlag: Boolean? = null
)
