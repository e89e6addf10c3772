/*
 * Tells which of two receipt-related operations is to be sent.
 */
package pl.aldelin.soga.mobile;

enum CoWyslac {
    SEND_RACHUNKI,
    CZYSC_RACHUNKI
}
