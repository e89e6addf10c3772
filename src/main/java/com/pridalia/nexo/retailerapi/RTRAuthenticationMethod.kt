/*
 * Lists the authentication methods, each paired with the exact text used for it when serialized.
 * Both transformer classes match on displayName, so editing a display string changes the format
 * that is read and written.
 */
package com.pridalia.nexo.retailerapi

public enum class RTRAuthenticationMethod(
        val displayName: String) {
    BYPASS("Bypass"),
    MANUALVERIFICATION("ManualVerification"),
    MERCHANTAUTHENTICATION("MerchantAuthentication"),
    OFFLINEPIN("OfflinePIN"),
    ONLINEPIN("OnLinePIN"),
    PAPERSIGNATURE("PaperSignature"),
    SECUREDCHANNEL("SecuredChannel"),
    SECURECERTIFICATE("SecureCertificate"),
    SECURENOCERTIFICATE("SecureNoCertificate"),
    SIGNATURECAPTURE("SignatureCapture"),
    UNKNOWNMETHOD("UnknownMethod")}
