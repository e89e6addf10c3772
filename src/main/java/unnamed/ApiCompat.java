/*
 * Collects one-line static wrappers around newer Android and Java APIs: notification style
 * classes, ICU date formatting, locale lists, futures, char streams, pointer icons and GNSS
 * status. Apart from the common-pool checks, every method only forwards a call or casts its
 * argument. A wrong argument type therefore fails with ClassCastException at the cast, and a null
 * receiver fails with NullPointerException.
 */
package unnamed;

import android.animation.Animator;
import android.app.Notification;
import android.icu.text.DateFormat;
import android.icu.text.DisplayContext;
import android.icu.util.TimeZone;
import android.location.GnssStatus;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextPaint;
import android.view.PointerIcon;

import com.google.android.gms.internal.common.zzac;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.stream.IntStream;

import pl.aldelin.soga.mobile.KDSService;

public abstract class ApiCompat {
    public static Class messagingStyleClass() {
        return Notification.MessagingStyle.class;
    }

    public static Notification.MessagingStyle castMessagingStyle(Object obj) {
        return (Notification.MessagingStyle) obj;
    }

    public static Class decoratedCustomViewStyleClass() {
        return Notification.DecoratedCustomViewStyle.class;
    }

    /**
     * Returns normally only when the SDK level is above 23 and the executor is the very same
     * instance as ForkJoinPool.commonPool(). Every other case reaches throw null, which raises a
     * NullPointerException.
     */
    public static void checkCommonPool(ExecutorService executorService) {
        if (Build.VERSION.SDK_INT <= 23 || executorService != ForkJoinPool.commonPool()) {
            throw null;
        }
    }

    /**
     * Same check and same outcome as checkCommonPool.
     */
    public static void checkCommonPoolSafe(ExecutorService executorService) {
        if (Build.VERSION.SDK_INT <= 23 || executorService != ForkJoinPool.commonPool()) {
            throw null;
        }
    }

    public static IntStream charsStream(CharSequence charSequence) {
        return charSequence.chars();
    }

    public static IntStream codePointsStream(CharSequence charSequence) {
        return charSequence.codePoints();
    }

    public static long animatorTotalDuration(Animator animator) {
        return animator.getTotalDuration();
    }

    /**
     * The skeleton names the fields to show, not their order or separators, so the locale decides
     * the final pattern.
     */
    public static DateFormat dateFormatForSkeleton(String str, Locale locale) {
        return DateFormat.getInstanceForSkeleton(str, locale);
    }

    /**
     * Formatted text gets the capitalization used when it stands alone rather than mid-sentence.
     */
    public static void setCapitalizationContext(DateFormat dateFormat) {
        dateFormat.setContext(DisplayContext.CAPITALIZATION_FOR_STANDALONE);
    }

    public static DisplayContext capitalizationForStandalone() {
        return DisplayContext.CAPITALIZATION_FOR_STANDALONE;
    }

    public static void setFormatTimeZone(DateFormat dateFormat, TimeZone timeZone) {
        dateFormat.setTimeZone(timeZone);
    }

    /**
     * Looks the ICU zone up by its UTC id on every call.
     */
    public static TimeZone utcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }

    public static LocaleList textLocales(TextPaint textPaint) {
        return textPaint.getTextLocales();
    }

    public static int localeListSize(LocaleList localeList) {
        return localeList.size();
    }

    public static boolean localeListIsEmpty(LocaleList localeList) {
        return localeList.isEmpty();
    }

    public static boolean isFutureDone(CompletableFuture completableFuture) {
        return completableFuture.isDone();
    }

    /**
     * The boolean from complete is dropped, so a future that is already done keeps its first
     * value.
     */
    public static void completeFuture(CompletableFuture completableFuture, Integer value) {
        completableFuture.complete(value);
    }

    public static LocaleList castLocaleList(Object obj) {
        return (LocaleList) obj;
    }

    /**
     * The index must lie between 0 and size minus one.
     */
    public static Locale localeAt(LocaleList localeList, int i) {
        return localeList.get(i);
    }

    /**
     * Relies on zzac being a Collection, since this Spliterators.spliterator overload takes a
     * collection and a characteristics mask.
     */
    public static Spliterator collectionSpliterator(zzac collection) {
        return Spliterators.spliterator(collection, 1296);
    }

    public static String localeListToString(LocaleList localeList) {
        return localeList.toString();
    }

    public static int localeListHash(LocaleList localeList) {
        return localeList.hashCode();
    }

    public static boolean isDefaultMethod(Method method) {
        return method.isDefault();
    }

    public static PointerIcon castPointerIcon(Object obj) {
        return (PointerIcon) obj;
    }

    public static void stopKdsForeground(KDSService kDSService) {
        kDSService.stopForeground(1);
    }

    public static GnssStatus castGnssStatus(Object obj) {
        return (GnssStatus) obj;
    }

    /**
     * Same cast as castGnssStatus.
     */
    public static GnssStatus asGnssStatus(Object obj) {
        return (GnssStatus) obj;
    }

    public static boolean gnssStatusEquals(GnssStatus gnssStatus, Object obj) {
        return gnssStatus.equals(obj);
    }
}
