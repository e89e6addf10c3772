/*
 * Holder with no members whose private constructor blocks any instantiation.
 */
package pl.aldelin.soga.mobile.definition;

public final class ConstantKeys {

    private ConstantKeys() {
    }
}
