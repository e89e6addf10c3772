/*
 * Prints a payment-terminal confirmation written as a run of FLAGS"text" tokens on the fiscal
 * printer. printConfirmation extracts the tokens with tokenPattern and resets the protocol. It
 * opens a printout, then sends Q and E tokens as codes on the packet and every other token as
 * wrapped PrnLine text with styles taken from its flags. Finally it closes the printout. The
 * protocol is reset again in finally, so no state carries into the next call.
 */
package pl.aldelin.soga.mobile.terminal;

import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.aldelin.soga.mobile.printer.FiscalPrinterHeaderException;
import pl.aldelin.soga.mobile.printer.FiscalPrinterProtocol;
import pl.aldelin.soga.mobile.printer.ProtocolPacketDefinition;
import pl.aldelin.soga.mobile.printer.types.PrnClose;
import pl.aldelin.soga.mobile.printer.types.PrnLine;

import unnamed.ValueObject;

/**
 * Drukuje potwierdzenie terminala płatniczego zapisane tokenami
 * {@code FLAGI"tekst"} na drukarce fiskalnej. Tokeny {@code Q} i {@code E}
 * idą jako kody, pozostałe jako linie tekstu zawijane do 38 znaków.
 */
public class TerminalPotwierdzeniePrinter {

    /**
     * Token wydruku: litery flag (np. {@code H2}, {@code N}, {@code Q}) +
     * zawartość w cudzysłowie.
     */
    public static final Pattern tokenPattern = Pattern.compile("([A-Za-z0-9]*)\"([^\"]*)\"");

    public final FiscalPrinterProtocol mFiscalPrinterProtocol;

    public TerminalPotwierdzeniePrinter() {
        mFiscalPrinterProtocol = new FiscalPrinterProtocol();
    }

    /**
     * Zawija tekst do linii po 38 znaków, łamiąc na spacjach. Kolejne linie są
     * wcinane o szerokość etykiety „X: ”, o ile ta ma najwyżej 19 znaków.
     */
    public static ArrayList<String> wrapLines(String text) {
        ArrayList<String> lines = new ArrayList<>();
        if (text != null) {
            // Text of 38 characters or fewer is returned as-is, not trimmed. A null text gives an
            // empty list.
            if (text.length() <= 38) {
                lines.add(text);
                return lines;
            }
            int labelEnd = text.indexOf(": ");
            String indent;
            // If ": " is at index 0 or absent, no indent is used. Otherwise the indent is the
            // label plus ": ", and labels over 19 characters are dropped. For example, "Status: …"
            // gives labelEnd 6+2=8, so later lines start with 8 spaces.
            if (labelEnd > 0) {
                labelEnd += 2;
                if (labelEnd <= 19) {
                    StringBuilder builder = new StringBuilder(labelEnd);
                    for (int i = 0; i < labelEnd; i++) {
                        builder.append(' ');
                    }
                    indent = builder.toString();
                } else {
                    indent = "";
                }
            } else {
                indent = "";
            }
            boolean first = true;
            while (true) {
                String prefix = first ? "" : indent;
                int max = Math.max(1, 38 - prefix.length());
                if (text.length() <= max) {
                    lines.add(prefix.concat(text));
                    return lines;
                }
                // The line breaks at the last space at or before index max. A space at index 0 or
                // no space at all forces a hard cut at max, so a long word is split mid-word.
                int lastSpace = text.lastIndexOf(' ', max);
                if (lastSpace > 0) {
                    max = lastSpace;
                }
                String part = text.substring(0, max);
                // Trailing spaces on the printed piece and leading spaces on the remainder are
                // dropped. If only spaces remain, wrapping ends with no blank final line.
                while (part.endsWith(" ")) {
                    part = part.substring(0, part.length() - 1);
                }
                lines.add(prefix.concat(part));
                text = text.substring(max);
                while (text.startsWith(" ")) {
                    text = text.substring(1);
                }
                if (text.isEmpty()) {
                    return lines;
                }
                first = false;
            }
        }
        return lines;
    }

    /** Drukuje potwierdzenie terminala zapisane tokenami. */
    public final void printConfirmation(String confirmation) {
        ArrayList<FrobToken> tokens = new ArrayList<>();

        if (confirmation != null && !confirmation.isEmpty()) {
            Matcher m = tokenPattern.matcher(confirmation);
            while (m.find()) {
                tokens.add(new FrobToken(m.group(1), m.group(2)));
            }
        }

        // No matched tokens means nothing is sent to the printer at all, not even begin or close.
        if (tokens.isEmpty()) return;

        // Resetting first clears anything left from a previous printout, and the packet is fetched
        // only after the reset.
        mFiscalPrinterProtocol.reset();
        ProtocolPacketDefinition p = mFiscalPrinterProtocol.packet;
        try {
            // utrzymuje blok catch poniżej osiągalnym dla kompilatora
            if (false) {
                throw (FiscalPrinterHeaderException) null;
            }
            mFiscalPrinterProtocol.beginPrintout();
            for (FrobToken token : tokens) {
                String type = token.type;
                String text = token.text;

                // Q is tested before E, so a type holding both, such as "QE", goes out as the Q
                // code.
                if (type.contains("Q")) {
                    p.addCode((byte) 0, 0xF9, text);
                } else if (type.contains("E")) {
                    p.addCode((byte) 0, 0xFC, text);
                } else {
                    // Flags are found by substring. A type such as "NH2" sets wide, zoomable and
                    // zoomed together, and any flag letters can be combined.
                    boolean wide = type.contains("N");
                    boolean zoomable = (type.contains("N") || type.contains("H2") || type.contains("H4"));
                    boolean zoomed = (type.contains("H2") || type.contains("H4"));
                    boolean inverted = (type.contains("W2") || type.contains("W4"));
                    boolean bold = type.contains("I");
                    boolean underline = type.contains("U");

                    // Lines starting with "Rezultat:" always print wide, whatever their flags.
                    if (text.startsWith("Rezultat:")) {
                        wide = true;
                    }

                    // Formatowanie tokena dostaje tylko pierwsza linia; kontynuacje po
                    // zawinięciu drukowane są bez flag.
                    java.util.ArrayList<String> lines = wrapLines(text);
                    for (int i = 0; i < lines.size(); i++) {
                        PrnLine prnLine = new PrnLine();
                        prnLine.text = lines.get(i);
                        if (i == 0) {
                            prnLine.wide = wide;
                            prnLine.zoomable = zoomable;
                            prnLine.zoomed = zoomed;
                            prnLine.inverted = inverted;
                            prnLine.bold = bold;
                            prnLine.underline = underline;
                        }
                        mFiscalPrinterProtocol.printLine(prnLine);
                    }
                }
            }

            // If a FiscalPrinterHeaderException is thrown before this line, closePrintout is
            // skipped and the remaining tokens are dropped. The exception is absorbed, and other
            // exceptions still propagate after the reset.
            mFiscalPrinterProtocol.closePrintout(new PrnClose());
        } catch (FiscalPrinterHeaderException e) {
            // błąd nagłówka drukarki jest pomijany
        } finally {
            mFiscalPrinterProtocol.reset();
        }
    }

    /**
     * One parsed token holding its flag letters and its quoted text, compared by both fields.
     */
    static final class FrobToken extends ValueObject {
        public final String type;
        public final String text;
        public FrobToken(String type, String text) {
            this.type = type;
            this.text = text;
        }
        @Override
        public final boolean equals(Object object) {
            if (object instanceof FrobToken) {
                FrobToken other = (FrobToken) object;
                return Objects.equals(type, other.type) && Objects.equals(text, other.text);
            }
            return false;
        }
        @Override
        public final int hashCode() {
            return (Objects.hashCode(type)) * 31 + (Objects.hashCode(text));
        }
        @Override
        public final String toString() {
            // The labels pair by index with the values below, for example "FrobToken[a=H2,
            // b=Kwota: 5,00]".
            String[] fields;
            if ("a;b".length() == 0) {
                fields = new String[0];
            } else {
                fields = "a;b".split(";");
            }
            StringBuilder sb = new StringBuilder(FrobToken.class.getSimpleName()).append("[");
            Object[] values = new Object[] {
                type,
                text};
            for (int i = 0; i < fields.length; i++) {
                sb.append(fields[i]).append('=').append(values[i]);
                if (i != fields.length - 1) sb.append(", ");
            }
            return sb.append("]").toString();
        }
    }
}
