/*
 * Implements several unrelated callback interfaces in one class, and the byte mode matters only to
 * create. In create, 11 and 12 select TransportRegistrar's c and b factories, and any other mode
 * selects a. The GmsRpc constructor fixes mode 19. then turns a registration response Bundle into
 * a string or hands an error name to MultiInterfaceHelper.throwIoException. countLength counts
 * characters, onResult starts the SDF print host on a yes answer, and each static helper builds a
 * message and always throws.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.util.Log;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.DependencyException;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.messaging.GmsRpc;

import java.io.InvalidObjectException;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;

import org.threeten.bp.DateTimeException;
import org.threeten.bp.temporal.UnsupportedTemporalTypeException;

import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.next.transaction.TransactionService;
import pl.aldelin.soga.mobile.print.SdfPrintoutHost;
import pl.aldelin.soga.mobile.util.fn.BoolSupplier;
import pl.aldelin.soga.mobile.util.fn.NextKeySender;

/// Shared callback adapter: the mode code selects the behaviour where several variants exist.
public final class MessagingCallbacks implements TextInputLayout.LengthCounter, BoolSupplier, NextKeySender, DialogYesNo.DialogCallback, TransportScheduleCallback, ComponentFactory, Continuation {

    /**
     * Read only in create; all other callbacks behave the same whatever its value.
     */
    public final byte mode;

    public MessagingCallbacks(byte mode) {
        this.mode = mode;
    }

    /**
     * The rpc argument is not stored. The instance records only mode 19, which create maps to
     * factory a.
     */
    public MessagingCallbacks(GmsRpc rpc) {
        this.mode = 19;
    }

    // ── Static exception helpers ──────────────────────────────────────

    public static void throwIllegalStateWithCode(int code, String message) {
        // The code is appended with no separator, so message "state " and 5 give "state 5".
        String text = new StringBuilder(message).append(code).toString();
        throw new IllegalStateException(text);
    }

    public static void throwIllegalStateWithCause(Object first, Object second, Object third, Throwable cause) {
        // Builds the text by string concatenation, so null arguments appear as "null" in the
        // message.
        String text = "" + first + second + third;
        throw new IllegalStateException(text, cause);
    }

    public static void throwDependency(Object first, Object second, String message) {
        throw new DependencyException(new StringBuilder(message).append(first).append(second).toString());
    }

    public static void throwUnsupportedTemporalType(Object value, String message) {
        throw new UnsupportedTemporalTypeException(new StringBuilder(message).append(value).toString());
    }

    public static void throwDateTime(String message) {
        throw new DateTimeException(message);
    }

    public static void throwRuntime(String message, Object value, Throwable cause) {
        throw new RuntimeException(new StringBuilder(message).append(value).toString(), cause);
    }

    /**
     * Appends to the caller's builder before throwing, so that builder stays modified.
     */
    public static void throwDateTimeFrom(StringBuilder builder, Object first, Object second) {
        builder.append(first);
        builder.append(second);
        throw new DateTimeException(builder.toString());
    }

    public static void throwInvalidObject(int value, String message) throws InvalidObjectException {
        // Adds a trailing period, so message "n=" and 3 give "n=3.".
        throw new InvalidObjectException(new StringBuilder(message).append(value).append('.').toString());
    }

    public static void throwIllegalArgument(Object first, Object second, String message) {
        throw new IllegalArgumentException(new StringBuilder(message).append(first).append(second).toString());
    }

    public static void throwDateTimeWith(Object value, String message) {
        throw new DateTimeException(new StringBuilder(message).append(value).toString());
    }

    public static void throwNoSuchElement(String message) {
        throw new NoSuchElementException(message);
    }

    @Override
    public final int countLength(Editable editable) {
        int i = TextInputLayout.H0;
        // A null Editable counts as zero characters.
        return editable != null ? editable.length() : 0;
    }

    // ── GmsRpc token continuation ──────────────────────────────────────
    @Override
    public final Object then(Task task) {
        // The task result is cast to a Bundle, and a null Bundle is reported as
        // SERVICE_NOT_AVAILABLE.
        Bundle bundle = (Bundle) task.getResult();
        if (bundle != null) {
            // Keys are checked in a fixed order: registration_id first, then unregistered, and
            // only then error. A Bundle holding both a token and an error therefore yields the
            // token.
            String token = bundle.getString("registration_id");
            if (token != null) {
                return token;
            }
            String unregistered = bundle.getString("unregistered");
            if (unregistered != null) {
                return unregistered;
            }
            String error = bundle.getString("error");
            // The error value RST is reported as INSTANCE_ID_RESET and any other error text is
            // passed on unchanged. A Bundle with none of the three keys is logged with a stack
            // trace and reported as SERVICE_NOT_AVAILABLE.
            if ("RST".equals(error)) {
                MultiInterfaceHelper.throwIoException("INSTANCE_ID_RESET");
                return null;
            } else if (error != null) {
                MultiInterfaceHelper.throwIoException(error);
                return null;
            } else {
                String str = "Unexpected response: " + bundle;
                Log.w("FirebaseMessaging", str, new Throwable());
                MultiInterfaceHelper.throwIoException("SERVICE_NOT_AVAILABLE");
                return null;
            }
        } else {
            MultiInterfaceHelper.throwIoException("SERVICE_NOT_AVAILABLE");
            return null;
        }
    }

    // ── TransportRegistrar ComponentFactory sites ─────────────────────
    @Override
    public final Object create(ComponentContainer componentContainer) {
        // Mode 11 selects c and 12 selects b. Every other mode, including 19 from the GmsRpc
        // constructor, selects a.
        switch (mode) {
            case 11:
                return TransportRegistrar.c(componentContainer);
            case 12:
                return TransportRegistrar.b(componentContainer);
            default:
                return TransportRegistrar.a(componentContainer);
        }
    }

    @Override
    public final void onResult(boolean z) {
        ExecutorService executorService = TransactionService.executor;
        // Only a yes answer starts the SDF print host, using the application's stored context; a
        // no answer does nothing.
        if (z) {
            SdfPrintoutHost.start(Constans.appContext);
        }
    }

}
