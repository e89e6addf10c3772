/*
 * Abstract class with no fields, methods or constructors of its own.
 */
package pl.aldelin.soga.mobile;

public abstract class EmptyBase {
}
