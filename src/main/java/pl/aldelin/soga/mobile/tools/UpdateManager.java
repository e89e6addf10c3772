/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package pl.aldelin.soga.mobile.tools;

public class UpdateManager {}
