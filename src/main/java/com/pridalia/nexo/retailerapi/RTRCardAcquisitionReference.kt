/*
 * Points back to a prior transaction by ID and timestamp, both written as XML attributes of
 * CardAcquisitionReference rather than as child elements.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/**
 * Both values are required and non-null. The timestamp is kept as a plain String, so no date
 * parsing or formatting happens here.
 */
@Root(name="CardAcquisitionReference")
public data class RTRCardAcquisitionReference(

        /**
         * [String]
         * Required
         *
         * Reference to a prior transaction.
         */
        @SerializedName("TransactionID")
        @Attribute(name="TransactionID", required=true)
        val transactionID: String,

        /**
         * [String]
         * Required
         *
         * Time of the prior transaction.
         */
        @SerializedName("TimeStamp")
        @Attribute(name="TimeStamp", required=true)
        val timeStamp: String
        )
