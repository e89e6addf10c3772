/*
 * Immutable pair of a display label and its value for one detail row. Equality and hashing use
 * both fields and allow nulls.
 */
package pl.aldelin.soga.mobile.terminal;

import java.util.Objects;

import unnamed.ValueObject;

public final class ResponseVIVADetailItem extends ValueObject {
    public final String label;
    public final String value;

    public ResponseVIVADetailItem(String label, String value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof ResponseVIVADetailItem) {
            ResponseVIVADetailItem other = (ResponseVIVADetailItem) o;
            // Objects.equals treats two nulls as equal, so two rows with the same label and both
            // values missing are equal.
            if (Objects.equals(this.label, other.label) && Objects.equals(this.value, other.value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times the label hash plus the value hash, and a null hashes as 0. For
        // example, a row with both fields null hashes to 0.
        int labelHash = Objects.hashCode(label) * 31;
        return Objects.hashCode(value) + labelHash;
    }

    // record-style "ResponseVIVADetailItem[name=value, ...]" using the stored field name list
    @Override
    public final String toString() {
        // The values are matched by position to the names "a" and "b", so a row ("RRN", "123")
        // prints as ResponseVIVADetailItem[a=RRN, b=123].
        Object[] values = {label, value};
        String[] names;
        if ("a;b".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b".split(";");
        }
        StringBuilder builder = new StringBuilder("ResponseVIVADetailItem[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
