/*
 * Wraps single platform calls from newer Android API levels in their own methods. Each call then
 * sits behind a method that callers reach only after checking the version. Each method forwards
 * its arguments unchanged.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.StrictMode;
import android.os.VibrationEffect;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public abstract class CompatUtil {
    public static VibrationEffect createDefaultVibration() {
        // A 400 ms one-shot vibration at the device's default strength.
        return VibrationEffect.createOneShot(400L, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    public static void detectUnbufferedIo(final StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }

    public static String formatIsoDate(final LocalDateTime lt) {
        // Gives only the date, in year-month-day ISO form, and drops the time.
        return lt.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    public static OffsetDateTime toOffsetDateTimeUtc(final Instant instant) {
        // Keeps the same instant and presents it at offset zero.
        return instant.atOffset(ZoneOffset.UTC);
    }

    public static void setColorMode(final Configuration configuration, final int colorMode) {
        configuration.colorMode = colorMode;
    }

    public static void clipOutRect(final Canvas canvas, final RectF rect) {
        canvas.clipOutRect(rect);
    }

    public static MethodHandle unreflectSpecialHandle(final MethodHandles.Lookup lookup, final Method method) throws IllegalAccessException {
        return lookup.unreflectSpecial(method, method.getDeclaringClass());
    }
}
