/*
 * Supplies a primitive boolean on demand, without boxing, through getAsBool.
 */
package pl.aldelin.soga.mobile.util.fn;

@FunctionalInterface
public interface BoolSupplier {
    boolean getAsBool();
}
