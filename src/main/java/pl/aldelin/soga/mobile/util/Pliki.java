/*
 * Writes text lines to files in the app's external SOGA directory and creates that directory on
 * demand. logToFile prefixes each message with a timestamp and appends it to eservice.txt through
 * appendLine. appendLine swallows exceptions, so a failed write does not reach the caller.
 */
package pl.aldelin.soga.mobile.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import pl.aldelin.soga.mobile.MyApp;

public final class Pliki {
    private Pliki() {
    }

    public static void logToFile(String str) {
        appendLine("[" + getTimestamp() + "] " + str, "eservice.txt");
    }

    public static String getTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
    }

    public static String getExportDirectory() {
        // getExternalFilesDir returns null when external storage is unavailable, and the method
        // then returns an empty string instead of a path.
        File externalFilesDir = MyApp.instance.getApplicationContext().getExternalFilesDir("SOGA");
        if (externalFilesDir != null && !externalFilesDir.exists()) {
            externalFilesDir.mkdirs();
        }
        return externalFilesDir != null ? externalFilesDir.toString() : "";
    }

    public static String timestampedFileName(String str) {
        // Names follow the pattern yyyyMMdd-HHmmss, then a dot and the given extension, so files
        // created in the same second share a name.
        return new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.ENGLISH).format(Calendar.getInstance().getTime()) + "." + str;
    }

    public static void appendLine(String line, String fileName) {
        try {
            File file = new File(getExportDirectory(), fileName);
            try {
                // The true flag opens the file in append mode, so each call adds one line after
                // any existing content.
                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file, true));
                try {
                    bufferedWriter.write(line);
                    bufferedWriter.newLine();
                    bufferedWriter.close();
                } catch (Throwable th) {
                    try {
                        bufferedWriter.close();
                    } catch (Throwable closeError) {
                        th.addSuppressed(closeError);
                    }
                    // The enclosing catches discard a rethrown exception, so only non-Exception
                    // throwables leave the method.
                    throw th;
                }
            } catch (Exception unused) {
            }
        } catch (Exception ignored) {
        }
    }
}
