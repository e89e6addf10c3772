/*
 * Static helpers with no shared state: small arithmetic, and string and map shortcuts.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.threeten.bp.temporal.TemporalField;

public abstract class CommonUtils {
    /**
     * Linear map, e.g. value 5, offset 1, scale 2, base 10 gives (5 - 1) * 2 + 10 = 18.
     */
    public static float mapRange(float value, float offset, float scale, float base) {
        return (value - offset) * scale + base;
    }

    /**
     * Integer arithmetic wraps on overflow, and a null tag throws NullPointerException.
     */
    public static int combineHash(String tag, int offset, int multiplier) {
        return (tag.hashCode() + offset) * multiplier;
    }

    /**
     * The key comes from the parameter, not from the entry. A null requiredModule or a null entry
     * value throws NullPointerException before the map changes. Returns the value the key held
     * before.
     */
    public static Object putEntry(Object requiredModule, Map.Entry entry, HashMap map, Object key) {
        Objects.requireNonNull(requiredModule);
        Object value = entry.getValue();
        Objects.requireNonNull(value);
        return map.put(key, value);
    }

    public static String appendInt(int i, String s) {
        return new StringBuilder(s).append(i).toString();
    }

    public static String appendObject(Object obj, String prefix) {
        return new StringBuilder(prefix).append(obj).toString();
    }

    public static String appendChar(String prefix, char suffix) {
        return new StringBuilder(prefix).append(suffix).toString();
    }

    public static String concatIntAndString(String prefix, int number, String suffix) {
        return new StringBuilder(prefix).append(number).append(suffix).toString();
    }

    public static String appendLong(String prefix, long value) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String concatStrings(String prefix, String suffix) {
        return new StringBuilder(prefix).append(suffix).toString();
    }

    public static String concatThreeStrings(String prefix, String middle, String suffix) {
        return new StringBuilder(prefix).append(middle).append(suffix).toString();
    }

    public static String appendField(String prefix, TemporalField field) {
        return new StringBuilder(prefix).append(field).toString();
    }

    /**
     * Appends to the caller's builder, so sb keeps the added text after the call.
     */
    public static String appendStringAndChar(StringBuilder sb, String str, char c) {
        sb.append(str);
        sb.append(c);
        return sb.toString();
    }

    public static String appendStrings(StringBuilder sb, String str1, String str2) {
        sb.append(str1);
        sb.append(str2);
        return sb.toString();
    }

    public static StringBuilder newBuilderIntString(String prefix, int number, String suffix) {
        return new StringBuilder(prefix).append(number).append(suffix);
    }

    public static StringBuilder newBuilderThreeStrings(String prefix, String middle, String suffix) {
        return new StringBuilder(prefix).append(middle).append(suffix);
    }

    public static void throwNull() {
        // Throwing null raises a NullPointerException.
        throw null;
    }

    /**
     * If firstNum equals secondNum, secondStr replaces firstStr.
     */
    public static void putPair(int firstNum, HashMap map, String firstStr, int secondNum, String secondStr) {
        map.put(firstNum, firstStr);
        map.put(secondNum, secondStr);
    }

    public static void throwUnchecked(Throwable throwable) {
        CommonUtils.<RuntimeException>rethrow(throwable);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    public static String appendStringChar(StringBuilder sb, String str, char c) {
        sb.append((Object) str);
        sb.append(c);
        return sb.toString();
    }
}
