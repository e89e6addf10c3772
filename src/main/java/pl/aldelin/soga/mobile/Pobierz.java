/*
 * Package-private enum with two constants and no fields or methods.
 */
package pl.aldelin.soga.mobile;

enum Pobierz {
	POBIERZ_USTAWIENIA,
	POBIERZ_AKTUALIZACJE
}
