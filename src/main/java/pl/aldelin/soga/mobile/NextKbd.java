/*
 * Declares an empty public class with no fields or methods.
 */
package pl.aldelin.soga.mobile;

public class NextKbd {}
