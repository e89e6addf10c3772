/*
 * Checked error raised by the terminal link and protocol code. It carries a What reason that
 * callers branch on, and its message starts with that reason's Polish description.
 */
package pl.aldelin.utils.comm;

public class ProtocolError extends Exception {
    /**
     * Each constant's description doubles as its toString, so it becomes the start of the
     * exception message.
     */
    public enum What {
        CHKSUM("Błędna suma kontrolna"),
        DISCONNECTED("Nieoczekiwana utrata połączenia"),
        INVALID_PACKET("Nieprawidłowy pakiet"),
        NAK("Negatywne potwierdzenie odbioru pakietu"),
        NO_CONNECTION("Brak połączenia z terminalem EFT"),
        TIMEOUT("Przekroczono czas oczekiwania"),
        NO_RESPONSE("Terminal EFT nie odpowiada"),
        INVALID_RESPONSE("Nieprawidłowa odpowiedź terminala EFT"),
        IOERROR("Błąd wejścia/wyjścia");

        public final String description;

        What(String description) {
            this.description = description;
        }

        @Override
        public final String toString() {
            return description;
        }
    }

    /**
     * Callers test this rather than the message. For example, EFTService retries on CHKSUM and
     * keeps waiting on IOERROR.
     */
    public final What reason;

    public ProtocolError(What reason, String msg) {
        // The message is "description: msg". For example, NO_CONNECTION with "refused" gives "Brak
        // połączenia z terminalem EFT: refused", and a null msg gives a literal ": null" suffix.
        super(reason.toString() + ": " + msg);
        this.reason = reason;
    }

    public ProtocolError(What reason) {
        super(reason.toString());
        this.reason = reason;
    }
}
