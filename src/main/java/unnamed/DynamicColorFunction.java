/*
 * Maps a stored kind byte to a color-related value when applied. Kind 27 produces a DynamicColor
 * named "background"; every other kind yields null or throws NullPointerException. The argument
 * passed to apply is never read.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicColor;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicColorFunction implements Function {
    /**
     * Fixed at construction and the only thing apply looks at.
     */
    public final byte kind;

    public DynamicColorFunction(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object o) {
        return switch (this.kind) {
            case 0 -> null;
            case 1 -> throw new NullPointerException();
            case 2 -> null;
            case 3 -> throw new NullPointerException();
            case 4 -> null;
            case 5 -> throw new NullPointerException();
            case 6 -> null;
            case 7 -> throw new NullPointerException();
            case 8 -> null;
            case 9 -> throw new NullPointerException();
            case 10 -> null;
            case 11 -> throw new NullPointerException();
            case 12 -> null;
            case 13 -> throw new NullPointerException();
            case 14 -> throw new NullPointerException();
            case 15 -> null;
            case 16 -> throw new NullPointerException();
            case 17 -> throw new NullPointerException();
            case 18 -> null;
            case 19 -> throw new NullPointerException();
            case 20 -> null;
            case 21 -> throw new NullPointerException();
            case 22 -> null;
            case 23 -> null;
            case 24 -> throw new NullPointerException();
            case 25 -> null;
            case 26 -> throw new NullPointerException();
            // The background color's two functions are themselves instances of this class with
            // kinds 20 and 21, so applying them returns null and throws NullPointerException
            // respectively; the boolean flag is true and the last three arguments are null.
            case 27 ->
                    new DynamicColor(
                            "background",
                            new DynamicColorFunction((byte) 20),
                            new DynamicColorFunction((byte) 21),
                            true,
                            null,
                            null,
                            null);
            case 28 -> null;
            default -> throw new NullPointerException();
        };
    }

    /**
     * Keeps only the kind; the MaterialDynamicColors argument is not stored.
     */
    public DynamicColorFunction(MaterialDynamicColors colors, byte kind) {
        this.kind = kind;
    }
}
