package pl.aldelin.soga.mobile.printer.types;

/**
 * One text line of a printout with its print attributes.
 */
public class PrnLine implements PrnAttrs {
    public String text;
    public boolean underline, inverse, doubleHeight, doubleWidth, quadWidth;
}
