/*
 * Holds the fixed set of archive retention periods, in days, for selection.
 */
package pl.aldelin.soga.mobile.archiwum;

/**
 * Dostępne okresy przechowywania archiwum (w dniach).
 */
public final class ArchiwumUstawienia {
    public static final int[] retentionDays = {1, 3, 7, 30};

    private ArchiwumUstawienia() {
    }
}
