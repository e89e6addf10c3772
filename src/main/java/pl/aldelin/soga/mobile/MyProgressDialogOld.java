/*
 * Declares an empty public class that holds no state and has no behaviour.
 */
package pl.aldelin.soga.mobile;

/**
 * Only the implicit public no-argument constructor exists.
 */
public class MyProgressDialogOld {
}
