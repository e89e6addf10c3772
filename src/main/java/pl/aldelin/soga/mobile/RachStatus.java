/*
 * Holder with no members; the private constructor prevents any instance.
 */
package pl.aldelin.soga.mobile;

public class RachStatus {
    private RachStatus() {}
}
