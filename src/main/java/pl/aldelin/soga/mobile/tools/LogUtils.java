/*
 * Declares an empty public class that holds no fields or methods.
 */
package pl.aldelin.soga.mobile.tools;

public class LogUtils {
}
