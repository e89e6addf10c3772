/*
 * Holds one terminal message as a list of text fields: index 0 is a four-digit hex code, index 1
 * is a type from VALID_TYPES, and data fields start at index 2. toString() joins the fields with
 * character 28 for sending, and parse() splits received bytes back on it. The data accessors shift
 * their index by two.
 */
package pl.aldelin.utils.comm.eft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import pl.aldelin.utils.comm.InvalidPacketException;

/**
 * Reprezentuje pakiet danych do wysłania do urządzenia, lub odebrany od urządzenia
 */
public class Packet {
    public static final String PART_SEPARATOR = Character.toString((char)28);
    public static final String UNIT_SEPARATOR = Character.toString((char)31);

    public ArrayList<String> fields = null;
    private Packet() {}
    
    /**
     * @param type podtyp pakietu
     */
    public Packet(String type) throws InvalidPacketException {
        if ( !VALID_TYPES.contains(type) ) {
            throw new InvalidPacketException("Nieznany typ pakietu");
        }
        fields = new ArrayList<>();
        setField(1, type);
    }

    /**
     * @param template specyfikuje pakiet szablonowy
     * @param type oryginalny podtyp pakietu z potwierdzenia. Konstruktor rzuci wyjątek, jeżeli typ pakietu pobrany
     * z template.getType() będzie inny, niż parametr type.
     */
    public Packet(Packet template, String type) throws InvalidPacketException {
        if ( !type.equals(template.getType()) ) {
            throw new InvalidPacketException("Niezgodny typ pakietu");
        }
        // Shares the template's list instead of copying it, so a later setField on either packet
        // changes both.
        fields = template.fields;
    }

    public static Packet parse(byte[] data) throws InvalidPacketException {
        Packet p = new Packet();
        // ISO-8859-1 turns each byte into exactly one char. String.split drops trailing empty
        // strings, so the trailing separator written by toString() and any empty fields at the end
        // are gone after parsing.
        p.fields = new ArrayList<>(Arrays.asList(new String(data, StandardCharsets.ISO_8859_1).split(PART_SEPARATOR)));
        if ( p.fields.size() < 2 ) {
            throw new InvalidPacketException("Niepoprawne dane pakietu");
        }
        if ( p.fields.size() < 2 || !VALID_TYPES.contains(p.fields.get(1)) ) {
            throw new InvalidPacketException("Nieprawidłowe dane pakietu");
        }
        return p;
    }
    
    public final String getField(int index) {
        // Data index 0 maps to list index 2, and a field past the end of the list reads as an
        // empty string.
        index += 2;
        if ( fields.size() > index ) {
            return fields.get(index);
        }
        return "";
    }
    
    public final int getCode() {
        if ( fields.size() > 1 ) {
            try {
                // Field 0 is read as hexadecimal, so "00A1" gives 161. An empty or non-hex code,
                // or a packet with fewer than two fields, gives -1.
                return Integer.decode("0x" + fields.get(0));
            } catch ( NumberFormatException ignored ) {}
        }
        return -1;
    }
    
    public final String getType() {
        if ( fields.size() > 1 ) {
            return fields.get(1);
        }
        return "";
    }
    
    /**
     * Ustawia pole o podanym indeksie. Jeżeli w tablicy brakuje pól o niższych indeksach,
     * tworzy je automatycznie oraz wypełnia pustą wartością.
     */
    public final void setField(int index, String data) {
        // Pads with empty strings up to the index. For example, setDataField(2, "x") on [code,
        // type] adds "" at 2 and 3, then "x" at 4.
        while (fields.size() <= index) {
            //Wypełnij puste pola
            fields.add("");
        }
        fields.set(index, data);
    }
    
    public final void setDataField(int index, String data) {
        setField(2 + index, data);
    }

    public final void setTruncatedField(String data, int index, int maxLength) {
        // Stores only the first maxLength chars, so "ABCDEFGH" with maxLength 5 becomes "ABCDE".
        setField(2 + index, data.length() > maxLength ? data.substring(0, maxLength) : data);
    }

    public final void setCode(int code) {
        // Formats as at least four uppercase hex digits and keeps the first four: 161 becomes
        // "00A1", 0x12345 becomes "1234", and -1 becomes "FFFF".
        setField(0, String.format("%04X", code).substring(0, 4));
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        for ( Object o : fields ) {
            b.append(o.toString()).append(PART_SEPARATOR);
        }
        return b.toString();
    }
    
    /**
     * Lista wartości dostępnych dla pola Typ
     */
    public static final HashSet<String> VALID_TYPES = new HashSet(Arrays.asList(
        "S1", "S2",
        "A1", "A2",
        "T1", "T2", "T3", "T4", "T5",
        "D4", "D5",
        "L1",
        "D0", "D1", "D2", "D3", "D4", "D5", "D6", "D7", "D8", "D9", "DA",
        "K0", "K1", "K2", "K3", "K4", "K5", "K6", "K7", "K8", "K9",
        "M1",
        "P1",
        "I1",
        "B1", "B2", "B3", "B4"));
}
