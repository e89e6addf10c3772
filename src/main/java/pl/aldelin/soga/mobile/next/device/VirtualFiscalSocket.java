/*
 * Speaks the same byte-frame protocol as NextSocket, but over TCP to a fixed local address and
 * port, with the same field lifecycle: isOpen connects and fills the socket and stream fields,
 * send and the read methods use them and report failure when they are null, and disconnect closes
 * them. Unlike NextSocket, a failed connect also shows an error dialog on the current activity,
 * and readStatus logs end of stream apart from timeouts.
 */
package pl.aldelin.soga.mobile.next.device;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.datatype.AlertIcon;

/**
 * Implementacja NextChannel przez TCP dla kasy wirtualnej nasluchujacej
 * na 127.0.0.1:6001.
 *
 * Struktura analogiczna do NextSocket; para TCP
 * Socket/InputStream/OutputStream zamiast pary LocalSocket/....
 */
public class VirtualFiscalSocket implements NextChannel {

  private static final String HOST = "127.0.0.1";
  private static final int PORT = 6001;

  public Socket socket = null;
  public InputStream in_socket_stream;
  public OutputStream out_socket_stream;

  @Override
  public final boolean isOpen() {
    socket = new Socket();
    try {
      // The connect waits at most 1500 ms, so a missing listener is reported quickly.
      socket.connect(new InetSocketAddress(HOST, PORT), 1500);
      if (socket.isConnected()) {
        // Nagle's algorithm is turned off so short command frames are sent at once instead of
        // being held back to be coalesced.
        socket.setTcpNoDelay(true);
        socket.setReceiveBufferSize(320 * 1024);
        socket.setSendBufferSize(320 * 1024);
        in_socket_stream = socket.getInputStream();
        out_socket_stream = socket.getOutputStream();
        socket.setSoTimeout(1000);
        return true;
      }
    } catch (IOException e) {
      // Kasa wirtualna nie nasluchuje - informujemy uzytkownika dialogiem.
      new DialogYesNo(Constans.appContext).showOkDialog("Kasa wirtualna: blad polaczenia " + HOST + ":" + PORT, AlertIcon.ICON_ERROR, null);
      Constant.logMessage("Kasa wirtualna: blad polaczenia " + HOST + ":" + PORT);
    }
    // Any connect error shows the dialog above from the calling thread, then the fields are
    // cleared so later calls fail with false, -1 or an empty string.
    in_socket_stream = null;
    out_socket_stream = null;
    socket = null;
    return false;
  }

  @Override
  public final boolean send(byte[] packet) {
    if (out_socket_stream == null) return false;
    try {
      out_socket_stream.write(packet);
      out_socket_stream.flush();
      return true;
    } catch (Exception ex) {
      Constant.logMessage("Kasa wirtualna: blad zapisu do socketu - " + ex.getMessage());
      return false;
    }
  }

  @Override
  public final int readStatus() {
    if (socket == null || in_socket_stream == null) {
      Constant.logMessage("Kasa wirtualna: blad odczytu - socket not created");
      return -1;
    }

    try {
      // The timeout stays set on the socket after this call, so each read method sets its own
      // before reading.
      socket.setSoTimeout(10000);
      int b = in_socket_stream.read();
      if (b == -1) {
        // Peer zamknal polaczenie (EOF) zamiast odpowiedziec.
        Constant.logMessage("Kasa wirtualna: serwer zamknal polaczenie (EOF) - brak odpowiedzi na rozkaz");
      }
      // End of stream returns -1 just like a timeout or error; only the log line differs.
      return b;
    } catch (java.net.SocketTimeoutException ex) {
      Constant.logMessage("Kasa wirtualna: timeout - brak odpowiedzi w czasie 10000 ms");
    } catch (IOException ex) {
      Constant.logMessage("Kasa wirtualna: blad odczytu z socketu - " + ex.getMessage());
    }
    return -1;
  }

  @Override
  public final String readResponse() {
    if (socket == null || in_socket_stream == null) return "";

    java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream(256);
    try {
      socket.setSoTimeout(2000);
      int prev = -1, b;
      // Collection stops after a 0x1B byte directly followed by 0x5C; for 10 1B 20 1B 5C the first
      // 1B is followed by 20, so reading goes on until all five bytes are in.
      while ((b = in_socket_stream.read()) != -1) {
        buf.write(b);
        if (prev == 27 && b == 92) break; // ramka kompletna: ESC \
        prev = b;
      }
    } catch (java.net.SocketTimeoutException ex) {
      Constant.logMessage("Kasa wirtualna: timeout odczytu ramki (2000 ms), zebrane " + buf.size() + " B");
    } catch (IOException ex) {
      Constant.logMessage("Kasa wirtualna: blad odczytu ramki - " + ex.getMessage());
    }
    // Partial data after a timeout is still decoded and returned, with only a log line to mark it.
    if (buf.size() > 0 && !(buf.size() >= 2 && buf.toByteArray()[buf.size() - 2] == (byte) 0x1B && buf.toByteArray()[buf.size() - 1] == (byte) 0x5C)) {
      Constant.logMessage("Kasa wirtualna: niekompletna ramka (" + buf.size() + " B, brak ESC\\)");
    }
    // CP1250 is a single-byte charset, so each collected byte becomes one character.
    return new String(buf.toByteArray(), java.nio.charset.Charset.forName("CP1250"));
  }

  @Override
  public final void disconnect() {
    try {
      if (in_socket_stream != null) in_socket_stream.close();
      if (out_socket_stream != null) out_socket_stream.close();
      if (socket != null) socket.close();
    } catch (Exception ignore) {}
  }

  @Override
  public final void close() {
    disconnect();
  }
}
