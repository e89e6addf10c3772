/*
 * Declares an empty marker interface with no methods for network callbacks.
 */
package pl.aldelin.soga.mobile.tools;

public interface NetworkCallback {}
