/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package pl.aldelin.soga.mobile.printer.types;

public class PrnClose {

}
