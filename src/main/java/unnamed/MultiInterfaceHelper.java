/*
 * Bundles several small callbacks into one class, so a single instance, told apart by its mode
 * byte, can act as a Firebase version extractor or component factory, a corner-size operator, a
 * window-insets listener, a print callback or a dialog callback. Only the insets listener and the
 * version extractor read the mode. Each static helper builds an exception from a message and
 * values and throws it. The checked IOException and FileNotFoundException pass through
 * sneakyThrow, so no throws clause is needed.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.datatransport.Transformer;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.ClampedCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.inject.Deferred;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.NoSuchElementException;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.eft.EFTPrintoutProcessor;
import pl.aldelin.soga.mobile.next.transaction.TransactionService;
import pl.aldelin.soga.mobile.printer.FiscalPrinterHeaderException;
import pl.aldelin.soga.mobile.printer.FiscalPrinterProtocol;
import pl.aldelin.soga.mobile.util.fn.StringSupplier;
import pl.aldelin.utils.comm.eft.PrintBuffer;
import pl.aldelin.utils.comm.eft.PrintCallback;

public final class MultiInterfaceHelper implements LibraryVersionComponent.VersionExtractor, ComponentFactory, ShapeAppearanceModel.CornerSizeUnaryOperator, Transformer, PrintCallback, OnApplyWindowInsetsListener, Deferred.DeferredHandler, DialogYesNo.DialogCallback, StringSupplier {
    /**
     * Set per instance: 18 changes the insets listener and 0 changes the version extractor; the
     * other methods ignore it.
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
    public final CornerSize apply(CornerSize cornerSize) {
        // Absolute sizes are wrapped in a ClampedCornerSize built from their value; every other
        // CornerSize is returned unchanged.
        if (cornerSize instanceof AbsoluteCornerSize) {
            return new ClampedCornerSize(((AbsoluteCornerSize) cornerSize).a);
        } else {
            return cornerSize;
        }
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
    public final Object create(ComponentContainer componentContainer) {
        // Ignores mode and always delegates to FirebaseInstallationsRegistrar.
        return FirebaseInstallationsRegistrar.a(componentContainer);
    }

    @Override
    public final String extract(Context context) {
        final var mode = this.mode;
        // Starts empty and stays that way when no case matches.
        var string = "";
        switch (mode) {
            case 0 -> {
                // Checks run in order and the first matching feature wins, so a device reporting
                // both television and watch gives "tv". Automotive is checked only from API 23
                // (M), and embedded only from API 26 (O).
                if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                    string = "tv";
                } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                    string = "watch";
                } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                    string = "auto";
                } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                    string = "embedded";
                }
            }
            default -> {
                // Any mode except 0 reports the installing package, mapped through
                // FirebaseCommonRegistrar; with no installer recorded, the result stays empty.
                String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());

                if (installerPackageName != null) {
                    string = FirebaseCommonRegistrar.a(installerPackageName);
                }
            }
        }
        return string;
    }

    @Override
    public final void onResult(boolean isDialogResult) {
        // A false result does nothing; true starts a new TransactionService and processes it.
        if (isDialogResult) {
            final var eft = new TransactionService();
            eft.process();
        }
    }

    @Override
    public final boolean print(PrintBuffer printBuffer) {
        // Starts true, so a disabled EFT printout still reports success.
        boolean value = true;
        try {
            if (MyApp.config.eftPrintoutEnabled) {
                final var fpp = new FiscalPrinterProtocol();
                final var pp = new EFTPrintoutProcessor(fpp);
                pp.processPrintout(printBuffer);
            }
        } catch (FiscalPrinterHeaderException e) {
            // Only a FiscalPrinterHeaderException turns the result false; other exceptions
            // propagate to the caller.
            value = false;
        }
        return value;
    }
}
