/*
 * Carries raw byte frames between the app and a device over an Android local socket in the
 * abstract namespace. isOpen connects and fills the three public fields. send, readStatus and
 * readResponse all work through those fields and fail softly when they are null, so isOpen must
 * succeed first and disconnect ends the session.
 */
package pl.aldelin.soga.mobile.next.device;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pl.aldelin.soga.mobile.Constant;

/**
 * Implementacja NextChannel przez Linux Abstract Socket (LocalSocket).
 * Nazwa socketu: "pl.aldelin.k17.ports.pc"
 */
public class NextSocket implements NextChannel {

  public LocalSocket socket = null;
  public InputStream in_socket_stream;
  public OutputStream out_socket_stream;

  @Override
  public final boolean isOpen() {
    // Every call builds a fresh connection and overwrites the fields, so this opens a session
    // rather than only testing one.
    socket = new LocalSocket();
    try {
      socket.connect(new LocalSocketAddress("pl.aldelin.k17.ports.pc"));
      if (socket.isConnected()) {
        socket.setReceiveBufferSize(320 * 1024);
        socket.setSendBufferSize(320 * 1024);
        in_socket_stream = socket.getInputStream();
        out_socket_stream = socket.getOutputStream();
        // This 1000 ms read timeout is only a default; readStatus and readResponse each set their
        // own before reading.
        socket.setSoTimeout(1000);
        return true;
      }
    } catch (IOException e) {
      // connection not established
    }
    // Clearing all three fields on failure makes send return false and the read methods return -1
    // or an empty string.
    try {
      socket.close();
    } catch (IOException ignore) {}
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
      Constant.logMessage("Błąd zapisu do socketu kasy Next: " + ex.getMessage());
      return false;
    }
  }

  @Override
  public final int readStatus() {
    if (socket == null || in_socket_stream == null) {
      Constant.logMessage("Błąd odczytu z socketu kasy Next: socket not created");
      return -1;
    }

    try {
      // read yields one byte as 0 to 255, or -1 at end of stream; -1 also follows a timeout or
      // error, so callers cannot tell these apart.
      socket.setSoTimeout(10000);
      return in_socket_stream.read();
    } catch (java.net.SocketTimeoutException ex) {
      Constant.logMessage("Timeout kasy Next odczytu z socketu");
    } catch (IOException ex) {
      Constant.logMessage("Błąd odczytu z socketu kasy Next: " + ex.getMessage());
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
      // Reads byte by byte and stops right after a 0x1B directly followed by 0x5C; for 41 1B 5C
      // the loop ends with three bytes collected, while a 5C without a preceding 1B does not end
      // it.
      while ((b = in_socket_stream.read()) != -1) {
        buf.write(b);
        if (prev == 27 && b == 92) break; // ramka kompletna: ESC \
        prev = b;
      }
    } catch (java.net.SocketTimeoutException ex) {
      Constant.logMessage("Kasa Next: timeout odczytu ramki (2000 ms), zebrane " + buf.size() + " B");
    } catch (IOException ex) {
      Constant.logMessage("Kasa Next: blad odczytu ramki - " + ex.getMessage());
    }
    // A timeout or end of stream can leave a partial frame; it is only logged and still returned.
    if (buf.size() > 0 && !(buf.size() >= 2 && buf.toByteArray()[buf.size() - 2] == (byte) 0x1B && buf.toByteArray()[buf.size() - 1] == (byte) 0x5C)) {
      Constant.logMessage("Kasa Next: niekompletna ramka (" + buf.size() + " B, brak ESC\\)");
    }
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
