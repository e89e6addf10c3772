/*
 * Converts RTRPaymentInstrumentType to and from attribute text for Simple XML, matching and
 * emitting the enum labels.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

internal class RTRPaymentInstrumentTypeTransformer : Transform<RTRPaymentInstrumentType> {
    /**
     * Null input and unrecognised text both return null, so a value such as "Wallet" gives no enum
     * constant rather than throwing here.
     */
    override fun read(s: String?): RTRPaymentInstrumentType? {
        s?.let {
            when (it) {
                RTRPaymentInstrumentType.CARD.label -> {
                    return RTRPaymentInstrumentType.CARD
                }
                RTRPaymentInstrumentType.CHECK.label -> {
                    return RTRPaymentInstrumentType.CHECK
                }
                RTRPaymentInstrumentType.MOBILE.label -> {
                    return RTRPaymentInstrumentType.MOBILE
                }
                RTRPaymentInstrumentType.STOREDVALUE.label -> {
                    return RTRPaymentInstrumentType.STOREDVALUE
                }
                RTRPaymentInstrumentType.CASH.label -> {
                    return RTRPaymentInstrumentType.CASH
                }
                else -> {
                    return null
                }
            }
        } ?: return null
    }

    /**
     * A null value becomes an empty string, and any other value is written as its label. For
     * example, write(MOBILE) gives "Mobile", which read maps back to MOBILE.
     */
    override fun write(obj: RTRPaymentInstrumentType?): String {
        obj?.let {
            return it.label
        } ?: return ""
    }
}
