/*
 * Interface with no members, used only as a type.
 */
package pl.aldelin.soga.mobile.rachunki;

public interface LinkingHost {
}
