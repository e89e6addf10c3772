/*
 * Holds an authorization reply, bound to the AuthorizationResponse element for Simple XML and to
 * the same key names for Gson. Every property is private and the class declares no getters, so
 * values are filled and read only through the serializers' field binding. Only ApiKey is required;
 * the other fields default to null and stay null when absent from the input.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * ApiKey is marked required=true for XML, but its Kotlin type is nullable, so a Gson read can
 * leave it null when the key is missing. The class is internal, so it is visible only inside its
 * module.
 */
@Root(name="AuthorizationResponse")
internal class RTRAuthorizationResponse(
        /**
         * [ByteArray]
         * Required
         *
         * Token used to authenticate requests.
         */
        @Element(name="ApiKey", required=true)
        @SerializedName("ApiKey")
        private val apiKey: ByteArray?,

        /**
         * [String]
         * Optional
         *
         * Identifies the TMS profile.
         */
        @Element(name="TmsId", required=false)
        @SerializedName("TmsId")
        private val tmsId: String? = null,

        /**
         * [String]
         * Optional
         *
         * Identifies the host address to use.
         */
        @Element(name="Endpoint", required=false)
        @SerializedName("Endpoint")
        private val endpoint: String? = null,

        /**
         * [Long]
         * Optional
         *
         * Indicates the port to use.
         */
        @Element(name="Port", required=false)
        @SerializedName("Port")
        private val port: Long? = null,

        /**
         * [String]
         * Optional
         *
         * Identifies the URL suffix that must be appended to the base path.
         */
        @Element(name="Suffix", required=false)
        @SerializedName("Suffix")
        private val suffix: String? = null,

        /**
         * [Boolean]
         * Optional
         *
         * Identifies whether datawire service is enabled.
         */
        @Element(name="DatawireEnabled", required=false)
        @SerializedName("DatawireEnabled")
        private val datawireEnabled: Boolean? = null,

        /**
         * [Boolean]
         * Optional
         *
         * Identifies whether acquirer datawire service is enabled.
         */
        @Element(name="AcquirerDatawireEnabled", required=false)
        @SerializedName("AcquirerDatawireEnabled")
        private val acquirerDatawireEnabled: Boolean? = null)
