/*
 * Supplies a String on demand through its single getAsString method.
 */
package pl.aldelin.soga.mobile.util.fn;

@FunctionalInterface
public interface StringSupplier {
    String getAsString();
}
