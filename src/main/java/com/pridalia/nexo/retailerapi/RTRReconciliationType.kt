package com.pridalia.nexo.retailerapi

/**
 * Specifies the type of reconciliation to be performed.
 */
enum class RTRReconciliationType(val wireName:String) {
    /**
     * POI system recommends Acquirer to reconcile transactions it manages.  The acquiring Host will perform a reconciliation for all matching transactions it manages.  This option may also be used if <em>ReconciliationType</em> is not provided in the message.
     */
    SALERECONCILIATION("SaleReconciliation"),
    /**
     * POI system recommends Acquirer to synchronize transactions it does not manage. This option has no confirmation aspect; it just seeks to align the existing totals of the AcquirerList transactions. If there are multiple accounts per AcquirerID and these associations are not otherwise known to the POI system, the POI system will fail the request.
     */
    ACQUIRERSYNCHRONISATION("AcquirerSynchronisation"),
    /**
     * POI system recommends Acquirer host to synchronize the POI transactions and reconcile all matching transactions (based on totals) it owns.
     */
    ACQUIRERRECONCILIATION("AcquirerReconciliation"),
    /**
     * Repeat a previous Reconciliation.
     */
    PREVIOUSRECONCILIATION("PreviousReconciliation")

}
