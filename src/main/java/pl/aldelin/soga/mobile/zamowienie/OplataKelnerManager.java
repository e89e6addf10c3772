/*
 * Holds the order screen and defines the result a waiter-payment change reports. That result is an
 * OplataType saying whether nothing happened, a payment was created or one was modified, plus an
 * optional message.
 */
package pl.aldelin.soga.mobile.zamowienie;

import java.util.Objects;

import pl.aldelin.soga.mobile.Zamowienie;

import unnamed.ValueObject;

public class OplataKelnerManager {

    public final Zamowienie zamowienie;

    public OplataKelnerManager(Zamowienie zamowienie) {
        this.zamowienie = zamowienie;
    }

    /**
     * The kind of modification made to the waiter payment, together with a message.
     */
    public static final class OplataResult extends ValueObject {
        /**
         * Shared result for the no-change case; its message is null, so readers of message must
         * allow null.
         */
        public static final OplataResult noAction =
                new OplataResult(OplataType.NO_ACTION, null);

        public final OplataType type;
        public final String message;

        public OplataResult(OplataType type, String message) {
            this.type = type;
            this.message = message;
        }

        @Override
        public final boolean equals(Object o) {
            if (o instanceof OplataResult) {
                OplataResult other = (OplataResult) o;
                // type is compared with equals and must be non-null; message may be null on either
                // side.
                if (type.equals(other.type) && Objects.equals(message, other.message)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public final int hashCode() {
            // Folds type and message with the 31 multiplier; a null message contributes 0 through
            // Objects.hashCode.
            int result = type.hashCode() * 31;
            return Objects.hashCode(message) + result;
        }

        @Override
        public final String toString() {
            Object[] values = {type, message};
            // Labels come from a fixed semicolon list, matched by position to type and message,
            // and follow the class's simple name.
            String[] names = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
            StringBuilder builder = new StringBuilder(OplataResult.class.getSimpleName());
            builder.append("[");
            for (int i = 0; i < names.length; i++) {
                builder.append(names[i]).append("=").append(values[i]);
                if (i != names.length - 1) {
                    builder.append(", ");
                }
            }
            return builder.append("]").toString();
        }
    }

    public enum OplataType {
        /**
         * Nothing was set or changed.
         */
        NO_ACTION,
        /**
         * No previous waiter payment existed; a new one was created.
         */
        NEW_OPLATA,
        /**
         * An existing waiter payment was modified.
         */
        MODIFIED_OPLATA
    }
}
