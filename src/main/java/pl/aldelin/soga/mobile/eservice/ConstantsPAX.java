/*
 * Holds the ErrorCode enum, which pairs each failure kind with a numeric code and the message text
 * to show the user.
 */
package pl.aldelin.soga.mobile.eservice;

public class ConstantsPAX {

    /**
     * Kody błędów
     * code = kod błędu
     * message = komunikat błędu
     */
    public enum ErrorCode {
        /**
         * Codes run 1 to 3 in declaration order; the messages write non-ASCII letters as Unicode
         * escapes, and the second one includes a newline.
         */
        PARSING_ERROR(1, "B\u0142\u0105d parametr\u00f3w"),
        ACTIVITY_ALREADY_OPENED(2, "Aplikacja eService jest otwarta!\nOtw\u00f3rz j\u0105 na terminalu i zamknij przyciskiem \u201eZamknij Aplikacj\u0119\u201d i pon\u00f3w p\u0142atno\u015b\u0107"),
        TERMINAL_BUSY(3, "Terminal jest zaj\u0119ty");

        public final int code;
        public final String message;

        ErrorCode(final int code, final String message) {
            this.code = code;
            this.message = message;
        }
    }
}
