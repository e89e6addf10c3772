/*
 * Holds a reference to the Rachunki activity and defines no behaviour of its own.
 */
package pl.aldelin.soga.mobile.rachunki;

import pl.aldelin.soga.mobile.Rachunki;

public class RachunkiReportManager {
    public final Rachunki rachunki;

    public RachunkiReportManager(Rachunki rachunki) {
        this.rachunki = rachunki;
    }
}
