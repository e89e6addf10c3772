/*
 * Stand-in for the EFT payment terminal (FROB protocol over TCP): it listens on 127.0.0.1 on the
 * port the app's EFT setting names. Frames are STX, fields each closed by FS, ETX, and a checksum
 * (XOR of ETX and the data); every frame received is acknowledged with ACK. A sale request (S1)
 * is answered from its amount (in grosze): up to limit it prints a confirmation (D2, D6, D3) and
 * approves (S2 result 0), above it declines (S2 result 1) with nothing printed.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TerminalEft implements AutoCloseable {
    public final ServerSocket port;
    public long limit = 100000;
    /** Types of the frames the app sent, in order. */
    public final List<String> odebrane = new CopyOnWriteArrayList<>();
    int kod = 0x100;

    public TerminalEft() throws IOException {
        port = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!port.isClosed()) {
                try (Socket s = port.accept()) {
                    s.setSoTimeout(10000);
                    while (obsluz(s.getInputStream(), s.getOutputStream())) { }
                } catch (IOException e) {
                    // next connection
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** Reads one frame from the app (skipping its ACKs) and answers it; false at end of stream. */
    boolean obsluz(InputStream in, OutputStream out) throws IOException {
        String[] pola = ramka(in, out);
        if (pola == null) return false;
        odebrane.add(pola[1]);
        if (!pola[1].equals("S1")) return true;
        long grosze = Long.parseLong(pola[5]);
        String kwota = String.format("%d.%02d", grosze / 100, grosze % 100);
        if (grosze <= limit) {
            wyslij(in, out, "D2");
            wyslij(in, out, "D6", "L\"SPRZEDAZ\"L\"KWOTA " + kwota + " PLN\"L\"AUTORYZACJA " + grosze * 7 % 1000000 + "\"");
            wyslij(in, out, "D3", "0");
            wyslij(in, out, "S2", "0", "T0000001", "20260101", "120000", "1", kwota, "0", String.valueOf(grosze * 7 % 1000000), "ZAAKCEPTOWANO");
        } else {
            wyslij(in, out, "S2", "1", "T0000001", "20260101", "120000", "1", kwota, "0", "", "ODMOWA");
        }
        return true;
    }

    /** Sends a frame, waits for its ACK and, unless it is S2, for the app's reply (D0). */
    void wyslij(InputStream in, OutputStream out, String typ, String... dane) throws IOException {
        StringBuilder sb = new StringBuilder(String.format("%04X", ++kod)).append('\34').append(typ).append('\34');
        for (String d : dane) sb.append(d).append('\34');
        byte[] data = sb.toString().getBytes(StandardCharsets.ISO_8859_1);
        int suma = 3;
        for (byte b : data) suma ^= b;
        out.write(2);
        out.write(data);
        out.write(3);
        out.write(suma);
        out.flush();
        if (in.read() != 6) throw new IOException("no ACK");
        if (!typ.equals("S2")) odebrane.add(ramka(in, out)[1]);
    }

    /** Reads one frame, checks its checksum and acknowledges it; null at end of stream. */
    static String[] ramka(InputStream in, OutputStream out) throws IOException {
        int b;
        while ((b = in.read()) != 2) if (b == -1) return null;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        while ((b = in.read()) != 3) {
            if (b == -1) return null;
            data.write(b);
        }
        int suma = 3;
        for (byte x : data.toByteArray()) suma ^= x;
        boolean dobra = (byte) in.read() == (byte) suma;
        out.write(dobra ? 6 : 0x15);
        out.flush();
        return dobra ? data.toString(StandardCharsets.ISO_8859_1).split("\34", -1) : ramka(in, out);
    }

    @Override
    public void close() throws IOException {
        port.close();
    }
}
