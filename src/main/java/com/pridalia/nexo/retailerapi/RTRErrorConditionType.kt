/*
 * Error condition codes, each paired with the exact, case-sensitive string used on the wire, such
 * as WRONGPIN as "WrongPIN" and UNREACHABLEHOST as "UnreachableHost".
 */
package com.pridalia.nexo.retailerapi

public enum class RTRErrorConditionType(
    internal val wireValue: String
) {

    ABORTED("Aborted"),

    BUSY("Busy"),

    CANCEL("Cancel"),

    DEVICEOUT("DeviceOut"),

    INSERTEDCARD("InsertedCard"),

    INPROGRESS("InProgress"),

    LOGGEDOUT("LoggedOut"),

    MESSAGEFORMAT("MessageFormat"),

    NOTALLOWED("NotAllowed"),

    NOTFOUND("NotFound"),

    PAYMENTRESTRICTION("PaymentRestriction"),

    REFUSAL("Refusal"),

    UNAVAILABLEDEVICE("UnavailableDevice"),

    UNAVAILABLESERVICE("UnavailableService"),

    INVALIDCARD("InvalidCard"),

    UNREACHABLEHOST("UnreachableHost"),

    WRONGPIN("WrongPIN")
}
