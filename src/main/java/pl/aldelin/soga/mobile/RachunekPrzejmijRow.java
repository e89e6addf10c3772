/*
 * Immutable value holding a row id, name, detail and active flag, with equality and hashing over
 * all four. equals and hashCode call rowId directly, so a null rowId makes them throw
 * NullPointerException, while name and detail may be null. Rows with the same four values collapse
 * in sets and map keys.
 */
package pl.aldelin.soga.mobile;

import java.util.Objects;

import unnamed.ValueObject;

public final class RachunekPrzejmijRow extends ValueObject {
    public final String rowId;
    public final String name;
    public final String detail;
    public final boolean active;

    public RachunekPrzejmijRow(String rowId, String name, String detail, boolean active) {
        this.rowId = rowId;
        this.name = name;
        this.detail = detail;
        this.active = active;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof RachunekPrzejmijRow) {
            RachunekPrzejmijRow row = (RachunekPrzejmijRow) o;
            return active == row.active && rowId.equals(row.rowId) && Objects.equals(name, row.name)
                    && Objects.equals(detail, row.detail);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = Boolean.hashCode(active);
        result = result * 31 + rowId.hashCode();
        result = result * 31 + Objects.hashCode(name);
        return result * 31 + Objects.hashCode(detail);
    }

    @Override
    public final String toString() {
        // Labels fields a to d rather than by name: a is rowId, b name, c detail, d active.
        return "RachunekPrzejmijRow[a=" + rowId + ", b=" + name + ", c=" + detail + ", d=" + active + "]";
    }
}
