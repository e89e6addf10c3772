/*
 * Declares a class with no fields or methods.
 */
package pl.aldelin.soga.mobile.printer;

public class PrinterCRC {

}
