/*
 * Holds the generic Callback marker type passed to cloud parameter tasks.
 */
package pl.aldelin.soga.mobile.tools;

public class CloudParametry {
    public interface Callback<T> {}
}
