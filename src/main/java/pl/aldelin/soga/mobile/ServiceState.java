/*
 * Three states of the KDS service, shown by the activity's status icon.
 */
package pl.aldelin.soga.mobile;

// State of the bound KDS service
enum ServiceState {
    IS_ALIVE,
    IN_GOING,
    IS_KILLED
}
