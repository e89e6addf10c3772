/*
 * Stand-in for the K17 device's fiscal printer and keyboard port (a device, so a plain stand-in).
 * It listens on 127.0.0.1 and speaks the "Next" frames the app writes: ESC P, data in Mazovia
 * code, a four-digit hex checksum, ESC \. A frame with a wrong checksum is refused. ENQ (05) is
 * answered with the status byte 0x60 | command ok 0x04 | receipt open 0x02 | last receipt ok 0x01,
 * "#s" with the last error code. Each accepted command is recorded in komendy, and what reaches paper is kept
 * as readable text in wydruk. Setting blad makes every command fail with that code. A key pressed
 * (nacisnij) goes, as one byte, to the keyboard connection opened last.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class K17Drukarka implements AutoCloseable {
    /** Mazovia letters from 0x80; '?' where the code page holds no Polish letter. */
    static final String MAZOVIA = "??????ą??????ć?ĄĘęł??Ć??Ś???Ł?ś?ŹŻóÓńŃźż";

    public final ServerSocket printerPort, keyboardPort;
    public final List<String> komendy = new CopyOnWriteArrayList<>();
    public final List<String> wydruk = new CopyOnWriteArrayList<>();
    volatile Socket klawiatura;
    public volatile int blad;
    int lastError;
    boolean commandOk = true, receiptOpen, receiptOk = true;

    public K17Drukarka() throws IOException {
        printerPort = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        keyboardPort = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        watek(() -> {
            while (!printerPort.isClosed()) {
                try (Socket s = printerPort.accept()) {
                    serve(s.getInputStream(), s.getOutputStream());
                } catch (IOException e) {
                    // next connection
                }
            }
        });
        watek(() -> {
            while (!keyboardPort.isClosed()) {
                try {
                    klawiatura = keyboardPort.accept();
                } catch (IOException e) {
                    // closed
                }
            }
        });
    }

    static void watek(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    /** Sends a key code of the K17 keyboard to the app. */
    public void nacisnij(int kod) throws IOException, InterruptedException {
        for (int i = 0; i < 500 && klawiatura == null; i++) Thread.sleep(10);
        klawiatura.getOutputStream().write(kod);
        klawiatura.getOutputStream().flush();
    }

    void serve(InputStream in, OutputStream out) throws IOException {
        int b;
        while ((b = in.read()) != -1) {
            if (b == 5) {
                out.write(0x60 | (commandOk ? 4 : 0) | (receiptOpen ? 2 : 0) | (receiptOk ? 1 : 0));
                out.flush();
            } else if (b == 27 && in.read() == 'P') {
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                int prev = -1;
                while ((b = in.read()) != -1 && !(prev == 27 && b == '\\')) {
                    frame.write(b);
                    prev = b;
                }
                byte[] f = frame.toByteArray();
                if (f.length < 5) continue;
                String answer = command(java.util.Arrays.copyOf(f, f.length - 5),
                        new String(f, f.length - 5, 4, "US-ASCII"));
                if (answer != null) {
                    out.write(("\u001bP" + answer + "\u001b\\").getBytes("US-ASCII"));
                    out.flush();
                }
            }
        }
    }

    static String text(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte x : data) {
            int c = x & 0xFF;
            sb.append(c < 0x80 ? (char) c : c - 0x80 < MAZOVIA.length() ? MAZOVIA.charAt(c - 0x80) : '?');
        }
        return sb.toString();
    }

    static String checksum(byte[] data) {
        int sum = 0xFFFF;
        for (int i = 0; i < data.length; i++) sum ^= ((data[i] & 0xFF) << ((i + 0xAA) % 9)) & 0xFFFF;
        return String.format("%04X", sum);
    }

    /** Runs one frame; returns the answer frame's data, or null when the command has none. */
    synchronized String command(byte[] data, String sum) {
        String cmd = text(data);
        if (!checksum(data).equals(sum)) {
            commandOk = false;
            lastError = 1;
            return null;
        }
        komendy.add(cmd);
        int at = cmd.replace('#', '$').indexOf('$');
        if (at < 0 || at + 1 >= cmd.length()) {
            commandOk = false;
            return null;
        }
        String code = cmd.substring(at, at + 2), params = cmd.substring(0, at), rest = cmd.substring(at + 2);
        if (code.equals("#s")) return "1#E" + lastError + ";" + checksum(String.valueOf(lastError).getBytes());
        if (blad != 0) {
            commandOk = false;
            lastError = blad;
            return null;
        }
        commandOk = true;
        String[] f = rest.split("\r", -1);
        switch (code) {
            case "$h":
                receiptOpen = true;
                break;
            case "$l":
                commandOk = receiptOpen;
                if (receiptOpen) wydruk.add(f[0] + " " + f[1] + " x " + f[2]);
                break;
            case "$b":
                if (receiptOpen) wydruk.add("płatność " + rest.replace("\r", ""));
                break;
            case "$z":
                if (receiptOpen || params.startsWith("20;")) wydruk.add(rest.replace("\r", ""));
                break;
            case "$y":
                commandOk = receiptOpen;
                receiptOk = receiptOpen;
                if (receiptOpen) wydruk.add("SUMA " + f[f.length - 1].split("/")[0]);
                receiptOpen = false;
                break;
            case "$e":
                receiptOpen = false;
                receiptOk = false;
                break;
            case "$d":
                if (params.equals("1")) wydruk.add("szuflada");
                break;
            case "#o":
                wydruk.add("raport okresowy " + params);
                break;
            case "#r":
                wydruk.add("raport dobowy " + params);
                break;
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        printerPort.close();
        keyboardPort.close();
    }
}
