/*
 * Immutable value object for one table button, holding its bounds rectangle, table number, seat
 * count, shape type, label, kind and outline path, with field-by-field equality, a matching hash
 * and a readable string form.
 */
package pl.aldelin.soga.mobile;

import android.graphics.Path;
import android.graphics.Rect;

import java.util.Objects;

import pl.aldelin.soga.mobile.definition.CanvasRodzaj;
import unnamed.ValueObject;

public final class StolikButton extends ValueObject {
    public final Rect bounds;
    public final int tableNumber;
    public final int seatCount;
    public final int shapeType;
    public final String label;
    public final CanvasRodzaj kind;
    public final Path outline;

    public StolikButton(final Rect bounds, final int tableNumber, final int seatCount, final int shapeType, final String label, final CanvasRodzaj kind, final Path outline) {
        this.bounds = bounds;
        this.tableNumber = tableNumber;
        this.seatCount = seatCount;
        this.shapeType = shapeType;
        this.label = label;
        this.kind = kind;
        this.outline = outline;
    }

    @Override
    public final boolean equals(Object o) {
        // Because the class is final, instanceof is an exact-type check, and a null argument falls
        // through to false.
        if (o instanceof StolikButton) {
            StolikButton other = (StolikButton) o;
            // Bounds and kind are dereferenced directly, so they must be non-null; label and
            // outline may be null through Objects.equals.
            return tableNumber == other.tableNumber && seatCount == other.seatCount && shapeType == other.shapeType
                    && bounds.equals(other.bounds) && Objects.equals(label, other.label)
                    && kind.equals(other.kind) && Objects.equals(outline, other.outline);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Example with table 1, seats 4, shape 0: (1*31+4)*31+0 = 1085, then *31 = 33635; int
        // overflow just wraps.
        int result = ((tableNumber * 31 + seatCount) * 31 + shapeType) * 31;
        result = (bounds.hashCode() + result) * 31;
        result = (Objects.hashCode(label) + result) * 31;
        result = (kind.hashCode() + result) * 31;
        return Objects.hashCode(outline) + result;
    }

    @Override
    public final String toString() {
        Object[] fieldValues = {bounds, tableNumber, seatCount, shapeType, label, kind, outline};
        // Splits into seven names paired by index with fieldValues, so both arrays must change
        // together when a field is added.
        String[] fieldNames = "a;b;c;d;e;f;g".length() == 0 ? new String[0] : "a;b;c;d;e;f;g".split(";");
        StringBuilder builder = new StringBuilder("StolikButton[");
        for (int i = 0; i < fieldNames.length; i++) {
            builder.append(fieldNames[i]).append("=").append(fieldValues[i]);
            // Leaves out the separator after the last pair.
            if (i != fieldNames.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
