/*
 * One class implements several unrelated callbacks, and the kind byte chosen at construction picks
 * the branch each callback takes. Firebase uses it for component processing, executor creation and
 * SDK version extraction; Gson uses it for container creation; a yes/no dialog uses it as a
 * callback. The static helpers at the end each build a message from their arguments and throw, so
 * none of them returns normally.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;
import com.google.firebase.components.Lazy;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.concurrent.UiExecutor;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.gson.JsonIOException;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.ObjectConstructor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ScheduledExecutorService;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.next.transaction.TransactionService;

public final class TypedFactory implements ComponentRegistrarProcessor, ObjectConstructor, DialogYesNo.DialogCallback, ComponentFactory, Continuation, LibraryVersionComponent.VersionExtractor {
    /**
     * Only some kinds mean anything to a given callback; each switch sends unlisted kinds to its
     * default branch.
     */
    public final byte kind;

    public TypedFactory(byte kind) {
        this.kind = kind;
    }

    @Override
    public final List processRegistrar(ComponentRegistrar componentRegistrar) {
        // Returns the registrar's components unchanged; kind plays no part here.
        return componentRegistrar.getComponents();
    }

    @Override
    public final Object then(Task task) {
        // The task is never inspected: kind 26 yields the boxed Integer 403, and every other kind
        // yields -1.
        switch (kind) {
            case 26:
                return 403;
            default:
                return -1;
        }
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        switch (kind) {
            case 22:
                // Kinds 22, 23 and 24 return the values held by the registrar's Lazy fields a, c
                // and b respectively, each obtained through get().
                return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
            case 23:
                return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
            case 24:
                return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
            // Every other kind returns the shared UiExecutor instance.
            default:
                Lazy lazy = ExecutorsRegistrar.a;
                return UiExecutor.INSTANCE;
        }
    }

    @Override
    public final String extract(Context context) {
        switch (kind) {
            case 28:
                ApplicationInfo applicationInfo0 = context.getApplicationInfo();
                // Kind 28 reports the target SDK level as a decimal string, e.g. 34 becomes "34";
                // a missing ApplicationInfo gives an empty string.
                return applicationInfo0 != null ? String.valueOf(applicationInfo0.targetSdkVersion) : "";
            default:
                ApplicationInfo applicationInfo1 = context.getApplicationInfo();
                // Other kinds report minSdkVersion, a field the platform only provides from API
                // 24. Older devices and a missing ApplicationInfo both yield an empty string.
                return applicationInfo1 != null && Build.VERSION.SDK_INT >= 24 ? String.valueOf(applicationInfo1.minSdkVersion) : "";
        }
    }

    @Override
    public final void onResult(boolean result) {
        // Only a positive answer starts a new TransactionService; a negative answer does nothing.
        if (result)
            new TransactionService().execute();
    }

    @Override
    public final Object construct() {
        // Kinds 11 to 18 give Gson a fresh map, list or set to fill; any other kind falls back to
        // an ArrayDeque.
        switch (kind) {
            case 11:
                return new LinkedTreeMap();
            case 12:
                return new LinkedHashMap();
            case 13:
                return new TreeMap();
            case 14:
                return new ConcurrentHashMap();
            case 15:
                return new ConcurrentSkipListMap();
            case 16:
                return new ArrayList();
            case 17:
                return new LinkedHashSet();
            case 18:
                return new TreeSet();
            default:
                return new ArrayDeque();
        }
    }

    /**
     * A null text causes a NullPointerException from toString instead of the intended
     * IllegalArgumentException.
     */
    public static void throwIllegalArgument(Object text) {
        throw new IllegalArgumentException(text.toString());
    }

    /**
     * Builds the message with no added spacing: message "Bad value ", text 5 and key port give:
     * Bad value 5 for key "port".
     */
    public static void throwKeyError(Object text, Object key, String message) {
        throw new IllegalArgumentException(message + text + " for key \"" + key + '\"');
    }

    /**
     * obj.toString() is called directly, so a null obj throws NullPointerException rather than
     * JsonIOException.
     */
    public static void throwJsonError(Object obj, String message) {
        throw new JsonIOException(message + obj.toString());
    }

    /**
     * The text is appended to the caller's own builder, so that builder is left modified.
     */
    public static void appendAndThrow(Object obj, StringBuilder builder) {
        builder.append(obj);
        String s = builder.toString();
        throw new IllegalArgumentException(s);
    }

    public static void throwIllegalMessage(String message) {
        throw new IllegalArgumentException(message);
    }

    /**
     * type is appended as a character, not a number: message "size ", num 10 and type 'x' give
     * "size 10x".
     */
    public static void throwCharError(String message, int num, int type) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(num);
        sb.append((char) type);
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * Joins message, num1, obj and num2 with no separators, e.g. "index ", 3, " of ", 5 give
     * "index 3 of 5".
     */
    public static void throwIllegalArgumentDetail(String message, int num1, Object obj, int num2) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(num1);
        sb.append(obj);
        sb.append(num2);
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * Throws ClassCastException rather than IllegalArgumentException, with the three objects
     * appended directly after message.
     */
    public static void throwClassCast(String message, Object obj1, Object obj2, Object obj3) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(obj1);
        sb.append(obj2);
        sb.append(obj3);
        throw new ClassCastException(sb.toString());
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwIllegalIndexArgument(String message, int num1, Object obj, int num2) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(num1);
        sb.append(obj);
        sb.append(num2);
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * Same layout as the helpers above, but throws IndexOutOfBoundsException.
     */
    public static void throwIndexOutOfBounds(String message, int num1, Object obj, int num2) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(num1);
        sb.append(obj);
        sb.append(num2);
        throw new IndexOutOfBoundsException(sb.toString());
    }
}
