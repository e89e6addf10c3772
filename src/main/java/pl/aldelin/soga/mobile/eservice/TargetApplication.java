/*
 * Four selectable target applications as plain constants with no attached data.
 */
package pl.aldelin.soga.mobile.eservice;

public enum TargetApplication {
    EVO_PAYMENTS_APP,
    EVO_PAYMENTS_APP_BROADCAST,
    ESERVICE_SOFT_POS,
    REVO_SOFT_POS
}
