package pl.aldelin.soga.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.SerwerRestauracji;

/** The restaurant server stand-in answers the app's framing from its seed data and state (jobs 6, 20, 29). */
public class SerwerRestauracjiTest {
    private SerwerRestauracji serwer;
    private Socket socket;

    @Before
    public void start() throws Exception {
        serwer = new SerwerRestauracji(0, "stubs/seed.sql");
        socket = new Socket("127.0.0.1", serwer.port);
    }

    @After
    public void stop() throws Exception {
        socket.close();
        serwer.close();
    }

    private String ask(String request) throws Exception {
        socket.getOutputStream().write((request + "\nEOT:\n").getBytes(StandardCharsets.UTF_8));
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), Charset.forName("CP1250")));
        StringBuilder reply = new StringBuilder();
        for (String line; !(line = in.readLine()).equals("EOT:"); ) reply.append(reply.length() > 0 ? "\n" : "").append(line);
        return reply.toString();
    }

    @Test
    public void answersImportSelectsAndSettlesBills() throws Exception {
        assertFalse(ask("SELECT:Select NR_LIC,VER_BASE from PROGRAM").startsWith(":"));
        assertEquals(":L1234-56789;4.05", ask("SELECT:Select NR_LIC,VER_DB from PROGRAM"));
        assertEquals(":1;Jan Kowalski;zó\\x3Bt;Kelner;0;0", ask("SELECT:Select ID_UZ,NAZWA_UZ,PASS_POCKET,STATUS_UZ,POZ_ST_OD,POZ_ST_DO from UZYTKOWNICY where DEL= 0 and ID_LOK=123456789 and ID_UZ=1"));
        assertTrue(ask("JSON:{\"Licencja\":{\"KOMP\":\"abc\"}}").contains("\"STATUS\":12"));

        String bill = "\"ID_ST\":1,\"POZ_ST\":11,\"KOMP\":\"abc\",\"ID_UZ\":1";
        ask("JSON:{\"Rachunek\":{" + bill + ",\"ID\":\"1\",\"pozycje\":[{\"NR_POZ\":1,\"NR_POZ_KOR\":0,\"DOD\":1,\"ID_TW\":1,\"ILOSC\":2,\"WART_JB\":12,\"pozycje\":[]}]}}");
        assertTrue(ask("JSON:{\"Rachunek\":{\"ID_ST\":1,\"POZ_ST\":11,\"KOMP\":\"xyz\",\"ID\":\"2\",\"pozycje\":[]}}").contains("\"STATUS\":2"));
        assertTrue(ask("JSON:{\"Rachunki_stolik\":{\"ID_ST\":1}}").contains("\"WART_BU\":24.00"));
        ask("JSON:{\"Rozlicz_formy_plat\":{" + bill + ",\"ID\":\"3\",\"platnosci\":[{\"KWOTA\":20,\"ID_FO\":1},{\"KWOTA\":4,\"ID_FO\":2}]}}");
        assertTrue(ask("JSON:{\"Rozlicz_formy_plat\":{" + bill + ",\"ID\":\"4\",\"platnosci\":[]}}").contains("\"STATUS\":13"));
        String podliczenie = ask("JSON:{\"Podliczenie_kelnera\":{\"ID_UZ\":1}}");
        assertTrue(podliczenie, podliczenie.contains("\"GOTOWKA\":20.00") && podliczenie.contains("\"INNE\":4.00"));
    }
}
