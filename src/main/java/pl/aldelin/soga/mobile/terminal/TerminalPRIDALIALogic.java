/*
 * Defines a value holder pairing a code and a label with a boolean flag. Equality and hash code
 * cover all three fields, so two instances with the same values are interchangeable as map keys.
 * toString prints the fields under the short labels a, b and c.
 */
package pl.aldelin.soga.mobile.terminal;

import java.util.Objects;

import unnamed.ValueObject;

final class TerminalPRIDALIALogic {

    private TerminalPRIDALIALogic() {
        // klasa statycznych funkcji
    }

    /** Para (kod, etykieta) z flagą logiczną. */
    static final class ReferenceData extends ValueObject {
        public final boolean flag;
        public final String code;
        public final String label;

        public ReferenceData(String code, String label, boolean flag) {
            this.flag = flag;
            this.code = code;
            this.label = label;
        }

        @Override
        public final boolean equals(Object object) {
            if (object instanceof ReferenceData) {
                ReferenceData data = (ReferenceData) object;
                // Objects.equals lets a null code or label match another null.
                return flag == data.flag && Objects.equals(code, data.code) && Objects.equals(label, data.label);
            }
            return false;
        }

        @Override
        public final int hashCode() {
            // 1231 and 1237 are the values Boolean.hashCode gives for true and false. For flag
            // true with null code and label, the result is 1231*31=38161, then
            // (0+38161)*31=1182991, then 1182991+0=1182991.
            int result = (flag ? 1231 : 1237) * 31;
            result = (Objects.hashCode(code) + result) * 31;
            return Objects.hashCode(label) + result;
        }

        @Override
        public final String toString() {
            // The order here must match the labels split below, because the loop pairs them by
            // index.
            Object[] values = new Object[] {flag, code, label};
            String[] fields;
            if ("a;b;c".length() == 0) {
                fields = new String[0];
            } else {
                fields = "a;b;c".split(";");
            }
            // For flag true, code "X1" and label "Card", this yields "ReferenceData[a=true, b=X1,
            // c=Card]".
            StringBuilder sb = new StringBuilder(ReferenceData.class.getSimpleName()).append("[");
            for (int i = 0; i < fields.length; i++) {
                sb.append(fields[i]).append("=").append(values[i]);
                if (i != fields.length - 1) sb.append(", ");
            }
            return sb.append("]").toString();
        }
    }
}
