/*
 * Carries a repeated response body with optional slots for payment, reversal and card acquisition
 * responses. Only paymentResponse can be read from outside, and as a plain class instances compare
 * by identity.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "RepeatedResponseMessageBody")
class RTRRepeatedResponseMessageBody(
        @field:SerializedName("PaymentResponse")
        @Element(name = "PaymentResponse", required = false)
        val paymentResponse: RTRPaymentResponse?,
        @field:SerializedName("ReversalResponse")
        @Element(name = "ReversalResponse", required = false)
        private val reversalResponse: RTRReversalResponse?,
        @field:SerializedName("CardAcquisitionResponse")
        @Element(name = "CardAcquisitionResponse", required = false)
        private val cardAcquisitionResponse: RTRCardAcquisitionResponse?
) {
        /**
         * Lets reflective deserializers create an empty body with every slot null.
         */
        constructor():this(null, null, null)
}
