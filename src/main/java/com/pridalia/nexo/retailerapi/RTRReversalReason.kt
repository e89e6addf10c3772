/*
 * Reasons for reversing a previous payment. Each constant holds the case-sensitive text that the
 * XML and JSON transformers match and emit, so the Kotlin constant name never reaches the wire.
 */
package com.pridalia.nexo.retailerapi

/**
 * Reason for reversing a previous payment
 */
enum class RTRReversalReason(val wireName: String) {
    /**
     * The wire text differs from the constant name in case, so lookups must go through wireName,
     * not valueOf.
     */
    CUSTCANCEL("CustCancel"),
    /**
     * Serialized as MerchantCancel, exactly as written here.
     */
    MERCHANTCANCEL("MerchantCancel"),
    /**
     * POI may indicate malfunction has occurred.  Host         <em>must</em> initiate a reversal if it has received sufficient information in the <tt>PaymentRequest</tt>.
     */
    MALFUNCTION("Malfunction"),
    /**
     * POI may indicate it was unable to complete the         <tt>PaymentRequest</tt>, either because it was actively aborted, or because the POI timed out waiting for a card to be inserted.  POI <em>must</em> initiate a reversal if it believes the customer may have successfully used their payment card. For example, if an EMV chain is started but POI times out waiting for a <tt>FinishPayment</tt> due to network disconnection, <em>then</em> a <tt>Reversal</tt> request <em>must</em> be initiated
     */
    UNABLE2COMPL("Unable2Compl")

}
