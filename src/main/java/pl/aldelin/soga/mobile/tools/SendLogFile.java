/*
 * Uploads a local log text file as a multipart/form-data POST and reads back the server's reply.
 * uploadLogFile checks that the file exists and otherwise hands it to a TaskDispatcher on a new
 * thread. openUploadConnection prepares the POST with the boundary in its content type, and
 * writeMultipartFile must use that same boundary on a connection with output enabled.
 * readResponseBody needs the status code to choose between the error stream and the normal stream.
 */
package pl.aldelin.soga.mobile.tools;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.util.Pliki;

import unnamed.TaskDispatcher;

public class SendLogFile {
    public static DataOutputStream writeMultipartFile(HttpURLConnection c, String boundary, File log) throws IOException {
        DataOutputStream out = new DataOutputStream(c.getOutputStream());
        String crlf = "\r\n";
        String twoHyphens = "--";

        out.writeBytes(twoHyphens + boundary + crlf);
        // writeBytes writes only the low byte of each char, so the user name in the filename is
        // sent as one byte per character.
        out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + Constans.userName + ".txt\"" + crlf);
        out.writeBytes("Content-Type: text/plain" + crlf);
        out.writeBytes(crlf);

        try (FileInputStream fis = new FileInputStream(log)) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = fis.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }

        // The closing boundary is the boundary with two hyphens on both sides; the returned stream
        // is flushed but left open.
        out.writeBytes(crlf);
        out.writeBytes(twoHyphens + boundary + twoHyphens + crlf);
        out.flush();
        return out;
    }

    public static HttpURLConnection openUploadConnection(String boundary) throws IOException {
        String serverUrl = "https://logs.example/mobile/saveLog.php";

        URL url = new URL(Parametry.vendorUrl(serverUrl));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setReadTimeout(10000);
        c.setConnectTimeout(15000);
        c.setRequestMethod("POST");
        c.setDoInput(true);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        c.setInstanceFollowRedirects(false);

        c.setUseCaches(false);
        return c;
    }

    public static String readResponseBody(HttpURLConnection c, int code) {
        // Codes of 400 and above read the error stream; a missing stream or any failure while
        // reading gives an empty string.
        try (InputStream is = (code >= 400) ? c.getErrorStream() : c.getInputStream()) {
            if (is == null) return "";
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] tmp = new byte[2048];
            int n;
            while ((n = is.read(tmp)) != -1) baos.write(tmp, 0, n);
            return new String(baos.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception ignore) {
            return "";
        }
    }

    public static void uploadLogFile() {
        File logFile = new File(Pliki.getExportDirectory(), "log.txt");
        if (!logFile.exists()) {
            DialogYesNo dialog = new DialogYesNo(Constans.appContext);
            dialog.showOkDialog("Brak pliku z logami", AlertIcon.ICON_WARNING, null);
            return;
        }

        // Uruchom w nowym wątku
        Thread thread = new Thread(new TaskDispatcher(logFile, (byte) 17));
        thread.start();
    }
}
