/*
 * Wraps an Android LocalSocket to a named local address: connect opens it with 320 KiB buffers and
 * a one-second read timeout, write sends and flushes a byte array, read waits for one decoded
 * character, and close releases the streams and the socket. Callers connect before writing or
 * reading and close afterwards. Failures surface only as alerts or as -1 from read.
 */
package pl.aldelin.soga.mobile;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import pl.aldelin.soga.mobile.datatype.AlertIcon;

@SuppressWarnings("deprecation")
public class NextSocket {

    public LocalSocket socket=null;
    public InputStream input;
    public OutputStream output;

    public NextSocket()
    {

    }

    //Połączenie
    public final void connect()
    {
        //Socket
        socket=new LocalSocket();

        try {
            //Powiąznie ze strumieniem portu urządzeca
            socket.connect(new LocalSocketAddress("pl.aldelin.k17.ports.pc"));

            //Ustawiamy bufory i limit czasu
            socket.setReceiveBufferSize(1024*320);
            socket.setSendBufferSize(1024*320);
            socket.setSoTimeout(1000);

            // Streams are taken only after a successful connect; otherwise they stay null.
            if(socket.isConnected())
            {
                //Wejście danych
                input=socket.getInputStream();
                //Wyjście danych
                output=socket.getOutputStream();
            }
        } catch (IOException e) {
            // After a failed connect, input and output stay null and write catches the resulting
            // exception, so nothing is sent.
            Constans.showAlert("Socket connect error: "+e.getMessage(), AlertIcon.ICON_ERROR,true);
        }
    }

    //Zamykanie
    public final void close()
    {
        try {
            // If connect failed, input and output are null and are skipped so the socket
            // itself is still closed.
            if(input!=null) input.close();
            if(output!=null) output.close();
            socket.close();
        } catch (Exception e) {

        }
    }

    //Odczytywanie
    public final int read()
    {
        // Polls up to 3001 times with 10 ms sleeps, about 30 seconds in all, and returns the first
        // ready character as its CP1250-decoded code.
        try
        {
            //Pobieramy kody z kasy
            BufferedReader reader=new BufferedReader(new InputStreamReader(input, "CP1250"),8192);

            //Czekamy na znaki ze str.portu
            for(int cnt=0;cnt<=3000;cnt++)
            {
                if(reader.ready())
                {
                    int h1=reader.read();

                    if(h1!=-1)
                    {
                        return h1;
                    }
                }

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored so callers can still see it, and polling
                    // carries on.
                    Thread.currentThread().interrupt();
                }


            }

            Constans.showAlert("Next read TimeOut", AlertIcon.ICON_ERROR,true);
        }
        catch (Exception e)
        {
            Constans.showAlert("Socket read error: "+e.getMessage(), AlertIcon.ICON_ERROR,true);
        }

        // -1 is returned after the timeout alert or after any exception.
        return -1;
    }

    //Zapis
    public final void write(byte[] buff)
    {
        // All errors are swallowed, so a caller notices a failed write only when the expected
        // reply is missing.
        try {
            output.write(buff);
            output.flush();
        } catch (Exception e) {

        }
    }

}
