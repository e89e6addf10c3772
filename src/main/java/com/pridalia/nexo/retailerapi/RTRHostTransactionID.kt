package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/// <summary>Host transaction reference made of a transaction identifier and a time stamp.</summary>
@Root(name = "HostTransactionID")
data class RTRHostTransactionID(
	/// <summary>Transaction identifier.</summary>
	@field:Attribute(name = "TransactionID", required = true)
	@param:Attribute(name = "TransactionID", required = true)
	@SerializedName("TransactionID")
	private val transactionID: String,

	/// <summary>Time stamp of the transaction.</summary>
	@field:Attribute(name = "TimeStamp", required = true)
	@param:Attribute(name = "TimeStamp", required = true)
	@SerializedName("TimeStamp")
	private val timeStamp: String
)
