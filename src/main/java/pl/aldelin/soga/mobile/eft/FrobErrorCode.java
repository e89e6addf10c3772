/*
 * Common view of both error enums, letting callers read message and flag.
 */
package pl.aldelin.soga.mobile.eft;

/** Komunikat i flaga wspólne dla obu zestawów kodów błędów. */
public interface FrobErrorCode {
    String getMessage();
    boolean isFlagged();
}
