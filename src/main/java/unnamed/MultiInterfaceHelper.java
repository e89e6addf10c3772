/*
 * Bundles several small callbacks into one class, so a single instance, told apart by its mode
 * byte, can act as a window-insets listener, a print callback or a dialog callback (its
 * library-only Firebase and material callbacks are left out). Only the insets listener reads the
 * mode. Each static helper builds an exception from a message and
 * values and throws it. The checked IOException and FileNotFoundException pass through
 * sneakyThrow, so no throws clause is needed.
 */
package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;


import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.NoSuchElementException;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.NextProtocol;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.eft.EFTPrintoutProcessor;
import pl.aldelin.soga.mobile.printer.FiscalPrinterHeaderException;
import pl.aldelin.soga.mobile.printer.FiscalPrinterProtocol;
import pl.aldelin.soga.mobile.util.fn.StringSupplier;
import pl.aldelin.utils.comm.eft.PrintBuffer;
import pl.aldelin.utils.comm.eft.PrintCallback;

public final class MultiInterfaceHelper implements PrintCallback, OnApplyWindowInsetsListener, DialogYesNo.DialogCallback {
    /**
     * Set per instance: 18 changes the insets listener; the other methods ignore it.
     */
    public final byte mode;

    public MultiInterfaceHelper(final byte mode) {
        this.mode = mode;
    }

    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }

    /**
     * The message text comes first and the value is appended, so message "size " with 3 gives
     * "size 3".
     */
    public static void throwIllegalStateInt(int value, String message) {
        throw new IllegalStateException(message + value);
    }

    public static void throwIllegalStateWithPair(Object first, Object second, String message) {
        throw new IllegalStateException(message + first + second);
    }

    public static void throwIllegalStateWithValue(Object value, String message) {
        throw new IllegalStateException(message + value);
    }

    /**
     * The value is appended to the caller's builder before throwing, so the builder is left
     * changed.
     */
    public static void throwIllegalStateFromBuilder(Object value, StringBuilder builder) {
        builder.append(value);
        throw new IllegalStateException(builder.toString());
    }

    public static void throwIoException(String message) {
        throw sneakyThrow(new IOException(message));
    }

    /**
     * The five parts are joined in order with no separators, so "Index ", 5, " out of ", 3 and ""
     * give "Index 5 out of 3".
     */
    public static void throwIndexOutOfBounds(String prefix, int index, Object middle, int size, Object suffix) {
        throw new IndexOutOfBoundsException(prefix + index + middle + size + suffix);
    }

    public static void throwIllegalArgumentWithThree(String prefix, Object middle, Object suffix, Object another) {
        throw new IllegalArgumentException(prefix + middle + suffix + another);
    }

    public static void throwRuntimeWithCause(String message, Throwable cause) {
        throw new RuntimeException(message, cause);
    }

    public static void throwIllegalStateWithPairs(Object first, Object second, String message) {
        throw new IllegalStateException(message + first + second);
    }

    public static void throwIllegalArgumentWithValue(Object value, String message) {
        throw new IllegalArgumentException(message + value);
    }

    public static void throwUnsupportedOperation(String message) {
        throw new UnsupportedOperationException(message);
    }

    /**
     * A closing double quote is added after the value; the message must supply any opening quote.
     */
    public static void throwIllegalArgumentQuoted(Object value, String message) {
        throw new IllegalArgumentException(message + value + '"');
    }

    public static void throwRuntimeException(String message) {
        throw new RuntimeException(message);
    }

    public static void throwIllegalStateDoubled(Object value, String message) {
        throw new IllegalStateException(message + value);
    }

    public static void throwNullPointer(String message) {
        throw new NullPointerException(message);
    }

    public static void throwIllegalStateMessage(Object value, String message) {
        throw new IllegalStateException(message + value);
    }

    public static void throwFileNotFound(Object value, String message) {
        throw sneakyThrow(new FileNotFoundException(message + value));
    }

    public static void throwIllegalStateText(Object value, String message) {
        throw new IllegalStateException(message + value);
    }

    /**
     * Casting to the inferred type parameter lets a checked exception escape without a throws
     * clause. The method never returns; its RuntimeException return type only lets callers write
     * throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(final View view, final WindowInsetsCompat windowInsets) {
        switch (this.mode) {
            // Mode 18 pads only top and bottom from the status-bar insets and zeroes left and
            // right; every other mode pads all four sides from the system-bar insets.
            case 18 -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
                view.setPadding(0, insets.top, 0, insets.bottom);
            }
            default -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            }
        }
        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets;
    }

    @Override
    public final void onResult(boolean isDialogResult) {
        // A false result does nothing; true prints the daily report on the K17 printer.
        if (isDialogResult) {
            new NextProtocol().printDailyReport();
        }
    }

    @Override
    public final boolean handlePrint(PrintBuffer printBuffer) {
        // Starts true, so a disabled EFT printout still reports success.
        boolean value = true;
        try {
            if (Parametry.parOnNext) {
                final var fpp = new FiscalPrinterProtocol();
                final var pp = new EFTPrintoutProcessor(fpp);
                pp.printBuffer(printBuffer);
            }
        } catch (FiscalPrinterHeaderException e) {
            // Only a FiscalPrinterHeaderException turns the result false; other exceptions
            // propagate to the caller.
            value = false;
        }
        return value;
    }
}
