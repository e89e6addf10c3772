/*
 * Package-private enum listing three constants, with no fields or methods.
 */
package pl.aldelin.soga.mobile;

enum Pobieranie_etap {
	POBIERANIE,
	POBIERANIE_BLAD,
	POBIERANIE_KONIEC
}
