/*
 * Declares an empty abstract class with no fields or methods.
 */
package pl.aldelin.soga.mobile;

public abstract class BaseUtils {}
