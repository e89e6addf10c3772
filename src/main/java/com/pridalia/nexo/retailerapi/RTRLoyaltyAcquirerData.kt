/*
 * Maps the LoyaltyAcquirerData node to and from XML through Simple XML and to and from JSON
 * through Gson, using one immutable data class. Every property defaults to null, so a node that
 * lacks any child or attribute still builds.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * ApprovalCode and LoyaltyTransactionID are child elements, and the acquirer and reconciliation
 * IDs are XML attributes. The field and param annotations match so that Simple can fill the
 * constructor.
 */
@Root(name="LoyaltyAcquirerData")
data class RTRLoyaltyAcquirerData(
    @field:Element(name="ApprovalCode",required=false)
    @param:Element(name="ApprovalCode",required=false)
    @SerializedName("ApprovalCode")
    val approvalCode: String?=null,
    @field:Element(name="LoyaltyTransactionID",required=false)
    @param:Element(name="LoyaltyTransactionID",required=false)
    @SerializedName("LoyaltyTransactionID")
    val loyaltyTransactionId: RTRLoyaltyTransactionId?=null,
    @field:Attribute(name="LoyaltyAcquirerID",required=false)
    @param:Attribute(name="LoyaltyAcquirerID",required=false)
    @SerializedName("LoyaltyAcquirerID")
    val loyaltyAcquirerId: String?=null,
    @field:Attribute(name="HostReconciliationID",required=false)
    @param:Attribute(name="HostReconciliationID",required=false)
    @SerializedName("HostReconciliationID")
    val hostReconciliationId: String?=null,
)
