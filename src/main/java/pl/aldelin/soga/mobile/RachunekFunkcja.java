package pl.aldelin.soga.mobile;

/**
 * Constants rely on declaration order, since no explicit values are given.
 */
enum RachunekFunkcja { // polecenia DO
    DO_NOTHING,	// nic nie rob
    DO_REFRESH_RACHUNKI,
    DO_ROZLICZ,
}
