/*
 * Parcelable payment types; RetailerPaymentRequest keeps paymentType as a String, and valueOf on
 * such a String needs an exact, case-sensitive match with these names.
 */
package com.pridalia.nexo.retailernetwork.model.common.payment

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
internal enum class RetailerPaymentType : Parcelable {
    NORMAL,
    REFUND,
    ONETIMERESERVATION,
    PREAUTHORISATION_NEW,
    PREAUTHORISATION_UPDATE,
    PREAUTHORISATION_COMPLETION,
    TOKEN_ONLY,
    CASHADVANCE,
    CASHDEPOSIT,
    RECURRING,
    INSTALMENT,
    ISSUERINSTALMENT,
    PAIDOUT
}
