/*
 * Maps a DynamicScheme to a value chosen by a byte mode fixed at construction, so one class can
 * serve as many distinct Function objects. Mode 7 returns the result of the static
 * MaterialDynamicColors.c(). Every other mode returns null or throws.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicSchemeMapper implements Function
{
    /**
     * Read only by apply; because it is final, an instance always takes the same branch.
     */
    public final byte mode;

    public DynamicSchemeMapper(byte b)
    {
        mode = b;
    }

    @Override
    public final Object apply(Object object)
    {
        // The cast runs before the switch, so an argument that is not a DynamicScheme fails with
        // ClassCastException in every mode, while null passes the cast.
        DynamicScheme dynamicScheme = (DynamicScheme) object;
        // Any byte outside 0 to 28, including negative values, reaches the default branch.
        switch (mode)
        {
            case 0:
                return null;
            case 1:
                throw null;
            case 2:
                return null;
            case 3:
                throw null;
            case 4:
                throw null;
            case 5:
                return null;
            case 6:
                throw null;
            case 7:
                return MaterialDynamicColors.c();
            case 8:
                return null;
            case 9:
                throw null;
            case 10:
                return null;
            case 11:
                throw null;
            case 12:
                return null;
            case 13:
                return null;
            case 14:
                throw null;
            case 15:
                return null;
            case 16:
                throw null;
            case 17:
                return null;
            case 18:
                throw null;
            case 19:
                return null;
            case 20:
                throw null;
            case 21:
                return null;
            case 22:
                throw null;
            case 23:
                throw null;
            case 24:
                return null;
            case 25:
                throw null;
            case 26:
                return null;
            case 27:
                throw null;
            case 28:
                return null;
            default:
                throw null;
        }
    }

    /**
     * Stores only the byte, so it behaves the same as the one-argument constructor for the same
     * mode.
     */
    public DynamicSchemeMapper(MaterialDynamicColors materialDynamicColors, byte b)
    {
        mode = b;
    }
}
