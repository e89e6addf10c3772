/*
 * Empty marker interface implemented by BaseCharsetConverter and its subclasses.
 */
package pl.aldelin.utils.i18n;

public interface CharsetConverter {
}
