/*
 * Empty marker interface for printer attribute types, with no methods.
 */
package pl.aldelin.soga.mobile.printer.types;

public interface PrnAttrs {
}
