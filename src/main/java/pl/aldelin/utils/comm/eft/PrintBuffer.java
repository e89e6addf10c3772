package pl.aldelin.utils.comm.eft;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.aldelin.utils.i18n.Latin2CharsetConverter;

/**
 * Bufor danych do wydruku.
 */
public final class PrintBuffer {
    public final PrintBufferDescription description;
    public final ArrayList<StringBuilder> lines = new ArrayList<>();
    public StringBuilder current = null;
    public final Latin2CharsetConverter converter = new Latin2CharsetConverter();
    public int currentLine = 0;
    
    public PrintBuffer(PrintBufferDescription description) {
        this.description = description;
    }
        
    /**
     * Parsuje bieżącą linię komend drukowania i zwraca listę definicji linii wydruku
     */
    public final ArrayList<LineDefinition> parseLineDefinitions() {
        String lineString = lines.get(currentLine).toString();
        ArrayList<LineDefinition> res = new ArrayList<>();
        // Matches an empty L"" or an L, a name and a non-empty quoted value; the reluctant
        // quantifiers stop at the first closing quote.
        Pattern linePattern = Pattern.compile("L\"\"|L.*?\".+?\"");
        Matcher m = linePattern.matcher(lineString);
        String part;
        int offset = 0;
        boolean found = m.find();
        boolean any = found;
        while ( any ) {
            // część od początku poprzedniego dopasowania do początku bieżącego
            int start = offset;
            try {
                // Text between the previous match start and this one; with offset moving to each
                // match start, each part holds the previous match, and after the last match the
                // remaining text forms the final part.
                start = found ? m.start() : lineString.length();
                part = lineString.substring(offset, start);
                // zamiana escapowanych cudzysłowów na zwykłe
                if ( !part.isEmpty() ) {
                    int q1 = part.indexOf('"');
                    // Part looks like L<name>"<value>"; the name sits between L and the first
                    // quote, the value between that quote and the last character.
                    String name = part.substring(1, q1);
                    String data = converter.decodeString(part.substring(q1 + 1, part.length() - 1));
                    res.add(this.new LineDefinition(name, data.replace("\\\"", "\"")));
                }
            } catch ( Exception e ) {
                // A malformed part is logged and skipped so the remaining lines still parse.
                System.err.println("Błąd przetwarzania linii wydruku: " + e.getMessage());
                e.printStackTrace();
            }
            offset = start;
            any = found;
            found = found && m.find();
        }
        return res;
    }
    
    /**
     * Modeluje definicję linii wydruku, składającą się z identyfikatora oraz właściwej zawartości
     */
    public final class LineDefinition {
        public final String name;
        public final String value;
        
        public LineDefinition(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
