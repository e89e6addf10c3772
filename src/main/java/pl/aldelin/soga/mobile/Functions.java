/*
 * Static helpers shared across the app. Two methods read the current hour and weekday and look up
 * the active screen set or price level in the local SQLite database. Others format and parse money
 * and quantities with a dot decimal separator whatever the default locale. postJson sends a
 * Gson-serialised body over HTTP and maps the reply back, surfacing failures as alerts. The rest
 * covers UI and device work: orientation locking, click wiring, main-thread alerts, a status probe
 * over NextSocket, receipt lines sent through NextProtocol, text wrapping and appending log lines
 * under Constans.sogaFolder.
 */
package pl.aldelin.soga.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.deeplinkresponse.error_detail.ErrorCode;

@SuppressLint("DefaultLocale")
public final class Functions {

    private Functions() {}

    /**
     * Parametry.screensChange of -2 means the screen number comes from SCREEN_HOURS for the
     * current slot, 0 is mapped to 1, and any other value is returned unchanged.
     */
    public static int getScreenHours() {
        int ret = Parametry.screensChange;
        switch (ret) {
            case -2:
                Calendar now = Calendar.getInstance(Locale.ENGLISH); // Creates calendar instance
                // (DAY_OF_WEEK + 5) % 7 + 1 renumbers Calendar's Sunday=1 … Saturday=7 to Monday=1
                // … Sunday=7. Monday 2 gives 7 % 7 + 1 = 1, and Sunday 1 gives 6 % 7 + 1 = 7.
                String query = "select NR from SCREEN_HOURS where GODZ=" + now.get(Calendar.HOUR_OF_DAY)
                        + " and DT =" + ((now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
                try (Cursor cur = MyLocalDB.database.rawQuery(query, null)) {
                    if (cur.moveToFirst()) {
                        ret = cur.getInt(0);
                    } else {
                        // A slot with no configured row falls back to 1, the same value the 0
                        // setting maps to.
                        ret = 1;
                    }
                }
                return ret;
            case 0:
                ret = 1;
                break;
        }
        return ret;
    }

    /**
     * Same slot lookup as getScreenHours, but it reads the price level from HAPPY_HOURS and is
     * driven by Parametry.priceLevelChange.
     */
    public static int getHappyHours() {
        int ret = Parametry.priceLevelChange;
        switch (ret) {
            case -2:
                Calendar now = Calendar.getInstance(Locale.ENGLISH); // Creates calendar instance
                String query = "select POZIOM from HAPPY_HOURS where GODZ=" + now.get(Calendar.HOUR_OF_DAY)
                        + " and DT =" + ((now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
                try (Cursor cur = MyLocalDB.database.rawQuery(query, null)) {
                    if (cur.moveToFirst()) {
                        ret = cur.getInt(0);
                    } else {
                        ret = 1;
                    }
                }
                return ret;
            case 0:
                ret = 1;
                break;
        }
        return ret;
    }

    /**
     * Locks to portrait when the screen's shorter side is under 400 dp and otherwise leaves
     * orientation free. Portrait measures width and landscape measures height, so the narrow side
     * is checked either way. For example 1080 px at density 2.75 is about 393 dp, which locks.
     */
    public static void lockOrientation(MyActivity current) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        current.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if(current.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(displayMetrics.widthPixels / displayMetrics.density < 400) {
                current.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else {
                current.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
        else {
            if(displayMetrics.heightPixels / displayMetrics.density < 400) {
                current.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else {
                current.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    /**
     * Does nothing unless Constans.hasK17Service is set. The column width is 20 characters on
     * OnePro devices and 12 otherwise.
     */
    public static void printReceiptLine(String name, Double quantity, String price) {
        if(Constans.hasK17Service) {
            int COL_WIDTH;
            if(Constans.isOnePro) {
                COL_WIDTH = 20;
            } else {
                COL_WIDTH = 12;
            }
            NextProtocol protocol = new NextProtocol();
            String secondColFormat = "%" + 8 + "s";
            String firstColName = name;
            String secondColName = "";
            // The name is split once at the column width. "Espresso doppio grande" at width 12
            // becomes "Espresso dop" on the quantity row and "pio grande" on the next row.
            if( firstColName.length() > COL_WIDTH ) {
                secondColName = name.substring(COL_WIDTH);
                firstColName = name.substring(0,COL_WIDTH);
            }
            String qtyString = formatMoney(quantity);
            // An empty name also blanks the quantity, so an empty row prints no number.
            if(firstColName.isEmpty())
                qtyString = "";
            // The layout is the name left-padded to the column beside an 8-wide right-aligned
            // quantity, then the name overflow, a blank line, and "SUMA:" with the price
            // right-aligned in 8.
            String tableRow =
                    String.format("%-" + COL_WIDTH + "s" + secondColFormat + "%n%-" + COL_WIDTH + "s%n%n%-" + COL_WIDTH + "s" + secondColFormat,
                            firstColName, qtyString,
                            secondColName, "SUMA:",
                            price);
            // The fixed command prefix is prepended to the whole formatted block, and the block is
            // sent as a single command.
            protocol.sendCommand("2;8$d"+tableRow, false);
        }
    }

    /**
     * The file line carries a timestamp; the logcat line does not.
     */
    public static void logEservice( String msg ) {
        String logMsg = "[" + currentTimestamp() + "] " + msg;
        appendToFile(logMsg, "eservice.txt");
        Log.d("ESERVICE_PAX", msg);
    }

    public static String formatMoney( Double value ) {
        // %.2f follows the default locale, so a decimal comma is turned into a dot. For example
        // 3.456 gives "3.46".
        return String.format("%.2f", value ).replace(",", ".");
    }

    public static String parseMoney( String value ) {
        // An empty string is treated as zero and gives "0.00". A comma is accepted as the decimal
        // mark, so "12,5" gives "12.50", and non-numeric text throws NumberFormatException.
        if( value.isEmpty() ) {
            value = "0.0";
        }
        return String.format("%.2f", Double.parseDouble(value.replace(",", ".")) ).replace(",", ".");
    }

    public static String formatNumber( double n ) {
        // Convert to long for whole numbers, otherwise keep as double
        if (n == (long) n) {
            return String.format("%d", (long) n);
        } else {
            return String.format("%s", n);
        }
    }

    public static String formatPlain3(Double value) {
        // Format to 3 decimal places
        String formatted = String.format("%.3f", value).replace(",", ".");

        // Convert to BigDecimal and strip trailing zeros
        BigDecimal bd = new BigDecimal(formatted);
        // stripTrailingZeros turns "2.500" into 2.5; toPlainString then keeps 100 as "100" rather
        // than "1E+2".
        bd = bd.stripTrailingZeros();

        // If the number is 0, it might have a scale - normalize to 0 decimal places
        if (bd.signum() == 0) {
            // Small negatives such as -0.0004 format as "-0.000". Rebuilding zero with scale 0
            // makes every zero print as plain "0".
            bd = new BigDecimal(BigInteger.ZERO, 0);
        }

        return bd.toPlainString();
    }

    public static String formatPlainString(String value) {
        double dValue = Double.parseDouble(value.replace(",", "."));
        return formatPlain3(dValue);
    }

    public static String formatPair(int a, int b) {
        // For example 3 and 5 give "3(5)".
        return String.valueOf(a) + "(" + String.valueOf(b) + ")";
    }

    /**
     * Adds the product group's surcharge to the replacement-specific surcharge from ZAMIENNIKI
     * when that column is not null. It returns 0 when no row matches, and stored decimal commas
     * are accepted.
     */
    public static Double getExchangeSurcharge( int idTwTd, int idTwNew ) {
        double ret = 0;
        String sql = "select GRZA.WART_DOPL, ZAM.WART_DOPL from GRUPY_ZAMIANA GRZA inner join TOWARY TW on GRZA.ID_GRZA = TW.ID_GRZA left join ZAMIENNIKI ZAM on ZAM.ID_GRZA=GRZA.ID_GRZA where TW.ID_TW=" + String.valueOf(idTwTd) + " and ZAM.ID_TW=" + String.valueOf(idTwNew);
        try (Cursor cur = MyLocalDB.database.rawQuery(sql, null)) {
            if (cur.moveToFirst()) {
                ret = Double.parseDouble( cur.getString(0).replace(",",".") );
                if( cur.getString(1)!=null ) {
                    ret += Double.parseDouble( cur.getString(1).replace(",",".") );
                }
            }
        }
        return ret;
    }

    public static String currentTimestamp() {
        // HH is the 24-hour clock, and the fixed English locale keeps digits and format
        // independent of the device locale.
        final String FORMAT = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat dt = new SimpleDateFormat( FORMAT, Locale.ENGLISH );
        Calendar now = Calendar.getInstance();
        return dt.format(now.getTime());
    }

    public static String timestampedFileName(String extension) {
        final String FORMAT = "yyyyMMdd-hhmmss";
        SimpleDateFormat dt = new SimpleDateFormat( FORMAT, Locale.ENGLISH );
        Calendar now = Calendar.getInstance();
        // The extension is appended after a dot, so passing "txt" gives a name ending in ".txt".
        return dt.format(now.getTime()) + "." + extension;
    }

    public static boolean isPrintEnabled( String idR ) {
        String sql = "select WYDRUK from PAYMAX_PARAM where ID_R=" + idR;
        try (Cursor cur = MyLocalDB.database.rawQuery(sql, null)) {
            if (cur.moveToFirst()) {
                // Only a stored 1 enables printing; any other value, or no PAYMAX_PARAM row for
                // the id, returns false.
                if (cur.getInt(0) == 1) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Serialises requestObject as requestClass into a JSON POST body, adding the caller's headers
     * after Content-Type, then parses the reply into responseClass. It returns null after showing
     * an alert on any failure.
     */
    public static Object postJson(String urlString, Object requestObject, Class<?> requestClass, Class<?> responseClass,
                           HashMap<String, String> headers) {
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            for (Map.Entry<String, String> entry : headers.entrySet())
            {
                urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }

            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);

            Gson gson = new GsonBuilder().create();
            String jsonInputString = gson.toJson(requestObject, requestClass);
            writeBody(urlConnection, jsonInputString);

            int responseCode = urlConnection.getResponseCode();
            BufferedReader br;
            // Codes 200–399 read the normal stream and others read the error stream, so error
            // bodies are still parsed into responseClass.
            if (responseCode >= 200 && responseCode < 400) {
                br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), StandardCharsets.UTF_8));
            } else {
                br = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream(), StandardCharsets.UTF_8));
            }
            Object result = null;
            try (BufferedReader reader = br) {
                StringBuilder responseString = new StringBuilder();
                String responseLine = null;
                while ((responseLine = reader.readLine()) != null) {
                    // Lines are trimmed and joined with no separator before parsing.
                    responseString.append(responseLine.trim());
                }

                result = gson.fromJson(responseString.toString(), responseClass);
                String resultString = responseString.toString();

                try {
                    // getField only finds public fields. When responseClass has a public
                    // respose_code field it receives the HTTP status; classes without it skip this
                    // silently through the empty catch.
                    Field responseCodeField = responseClass.getField("respose_code");
                    responseCodeField.setInt(result, responseCode);
                    // On status 500 the same body is parsed again as ErrorCode and stored in the
                    // public error field.
                    if( responseCode == 500 ) {
                        Field errorField = responseClass.getField("error");
                        ErrorCode ec = new Gson().fromJson(resultString, ErrorCode.class);
                        errorField.set(result, ec);
                    }
                } catch (NoSuchFieldException | IllegalAccessException e) {
                }
            }
            return result;
        } catch (MalformedURLException e) {
            Constans.showAlert("NETWORK_ERROR: " + "Błędny URL: " + e.getMessage(), AlertIcon.ICON_ERROR, false);
        } catch (SocketTimeoutException e) {
            Constans.showAlert("NETWORK_ERROR: " + "Przekroczono czas oczekiwania na odpowiedź!" + e.getMessage(), AlertIcon.ICON_ERROR, false);
        } catch (IOException e) {
            Constans.showAlert("NETWORK_ERROR: " + "Błąd wejścia/wyjścia w połączeniu!" + e.getMessage(), AlertIcon.ICON_ERROR, false);
        } catch (JsonSyntaxException e) {
            Constans.showAlert("JSON_ERROR: " + "Błąd parsowania JSON!" + e.getMessage(), AlertIcon.ICON_ERROR, false);
        } catch (Exception e) {
            Constans.showAlert("UNKNOWN_ERROR: Nieoczekiwany błąd!" + e.getMessage(), AlertIcon.ICON_ERROR, false);
        } finally {
            // The connection is released on success and on every failure path.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * Returns false only when the manifest requests REQUEST_INSTALL_PACKAGES. It checks
     * declaration, not whether the user granted it, and a failed package lookup also returns true.
     */
    public static boolean hasNoInstallPermission(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions != null) {
                for (String permission : requestedPermissions) {
                    if ("android.permission.REQUEST_INSTALL_PACKAGES".equals(permission)) {
                        return false; // Found the permission in requested permissions
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return true; // Permission not found
    }

    public static double roundTo(double value, int places) {
        // BigDecimal.valueOf works from Double.toString, so 2.675 rounds HALF_UP to 2.68. Building
        // the BigDecimal from the raw binary value would give 2.67.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static void writeBody(HttpURLConnection conn, String jsonInputString) throws IOException {
        try (OutputStream os = conn.getOutputStream()) {
            byte[] input = jsonInputString.getBytes(StandardCharsets.UTF_8);
            // try-with-resources closes the output stream after writing.
            os.write(input, 0, input.length);
        } catch (IOException e) {
            // The original exception is kept as the cause, so postJson's IOException handler shows
            // the wrapped message.
            throw new IOException("Błąd podczas wysyłania żądania: " + e.getMessage(), e);
        }
    }

    /**
     * Every map key must be a view id present in the activity's layout; otherwise findViewById
     * returns null and setOnClickListener throws.
     */
    public static void bindClickListeners(MyActivity activity, Map<Integer, Runnable> map) {
        for (Map.Entry<Integer, Runnable> entry : map.entrySet()) {
            Integer buttonId = entry.getKey();
            View button = activity.findViewById(buttonId);
            ClickHandler clickHandler = new ClickHandler(1, entry);
            button.setOnClickListener(new ActionClickListener(0, button, clickHandler));
        }
    }

    public static void showAlert( String msg, AlertIcon icon ) {
        // Posting to the main looper lets this be called from any thread, including network or
        // socket threads.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new ActionRunnable(msg, icon, 4));
    }

    /**
     * Opens a NextSocket, sends one status-request byte, reads a single status value and closes
     * the socket. The alert is posted to the main thread only when bit 1 (value 2) is set. For
     * example status 3 posts the alert, while status 1 does nothing.
     */
    public static void notifyIfReady( String alertBody, ServiceDisconnectTask serviceDisconnectTask ) {
        int MASK_STATUS_READ_COM  = (1 << 1);
        NextProtocol protocol;
        protocol = new NextProtocol();
        NextSocket socket = new NextSocket();

        int status;
        socket.connect();
        byte data[] = {0x10};
        socket.write(data);
        status = socket.read();
        socket.close();
        if ((status & MASK_STATUS_READ_COM) > 0) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new ActionRunnable(alertBody, serviceDisconnectTask, 5));
        }
    }

    /**
     * Wraps greedily by character. Each line is the longest prefix whose measured width stays
     * under width, stopping early at a newline.
     */
    public static ArrayList<String> wrapText( String text, float width, Paint textPaint ) {
        ArrayList<String> result = new ArrayList<>();
        while( !text.isEmpty() ) {
            int i = 0;
            int lastFittedPos = 0;
            while( ( i < text.length() ) && ( textPaint.measureText( text.substring( 0, i+1 ) ) < width )  && ( text.charAt(i) != '\n' )) {
                lastFittedPos++;
                i++;
            }
            // Nothing fits when the first character is too wide or the remaining text starts with
            // a newline. Wrapping then stops and returns the lines so far, so "\nabc" gives an
            // empty list.
            if( lastFittedPos == 0 ) {
                return result;
            }
            result.add(text.substring( 0, lastFittedPos ));
            // The newline that ended a line is consumed, so "ab\ncd" gives "ab" and "cd".
            if( ( lastFittedPos < text.length() ) && ( text.charAt(lastFittedPos) == '\n' ) ) {
                // omit new line at the beginning of the next text
                lastFittedPos++;
            }
            text = text.substring( lastFittedPos );
        }
        return result;
    }

    /**
     * Ensures the folder exists, then appends the message plus a line separator. Any exception is
     * swallowed, so callers such as logEservice never fail because of logging.
     */
    public static void appendToFile(String message, String name) {
        try {
            Constans.createSogaFolder();
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(Constans.sogaFolder + "/" + name, true))) {
                bw.write(message);
                bw.newLine();
                bw.flush();
            }
        } catch (Exception e) {

        }
    }

}
