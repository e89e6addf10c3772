/*
 * Builds and sends framed commands to the device behind NextSocket: each frame is the two prefix
 * bytes, the encoded payload, the payload's four-hex-digit checksum and the two suffix bytes.
 * encode maps the letters listed in charMap to device codes before any bytes go out.
 * processReceipt streams a receipt's sale and return lines and totals them, and printInvoice then
 * sends payments, an optional NIP, the closing command and a summary, and confirms the result
 * through a status byte. checkStatus and readError probe the device and report its error code.
 * These take a socket the caller has already connected, while sendCommand opens and closes its
 * own.
 */
package pl.aldelin.soga.mobile;

import android.database.Cursor;

import java.io.BufferedReader;
import java.io.FilterInputStream;
import java.io.InputStreamReader;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.Calendar;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.datatype.ArtykulType;
import pl.aldelin.soga.mobile.datatype.ItemType;

@SuppressWarnings("deprecation")
public class NextProtocol {

    //Buffer poczatkowy
    public final ArrayList prefixBytes=new ArrayList<>();
    //Buffer końcowy
    public final ArrayList suffixBytes=new ArrayList();

    //Mapowanie kodów polskich liter na kody drukarki
    public final int[][] charMap =
            {
                    {260,143},{261,134},{262,149},{263,141},{280,144},{281,145},{321,156},{322,146},{323,165},{324,164},{211,163},{243,162},{346,152},{347,158},{377,160},{378,166},{379,161},{380,167}
            };

    //Komenda pobierająca status -> h
    public final String statusCode;

    //Komenda do zamykania paragonu
    public final String closeCode;

    //Komenda do wysyłania linii
    public final String lineCode;

    //Terminator
    public final byte terminator;

    /**
     * Unboxes a list whose elements must all be Byte objects into a byte array of the same length
     * and order; any other element type makes the cast throw ClassCastException.
     */
    public static byte[] toByteArray(ArrayList list)
    {
        int size = list.size();
        byte[] ret = new byte[size];
        for(int i = 0; i < size; i++)
            ret[i] = (Byte) list.get(i);
        return ret;
    }

    //Inicjowanie
    public NextProtocol()
    {
        // Every frame starts with these two bytes and ends with the two suffix bytes; the checksum
        // never covers either pair.
        prefixBytes.add((byte)27);
        prefixBytes.add((byte)80);

        suffixBytes.add((byte)27);
        suffixBytes.add((byte)92);

        // Command codes are appended after numeric parameters, e.g. checkStatus sends "0;3"
        // followed by statusCode, and the terminator separates text fields inside a payload.
        statusCode="$h";
        closeCode="$e";
        lineCode="$l";
        terminator=(byte)'\r';
    }

    //Wysyłanie komendy
    public final void sendCommand(String command,boolean addTerminator)
    {
        // A fresh connection is opened and closed on each call, unlike the receipt methods, which
        // write to a socket the caller keeps open.
        NextSocket socket=new NextSocket();
        socket.connect();

        ArrayList commandBuffer =new ArrayList(prefixBytes);

        //Dane konwertujemy na tablice AnsiChar
        ArrayList dataByte=new ArrayList(encode(command));

        // Both terminators join the payload before the checksum is taken, so they are part of the
        // checksummed bytes.
        if(addTerminator) {
            dataByte.add(terminator);
            dataByte.add(terminator);
        }

        //Formatujemy do wysłania
        commandBuffer.addAll(dataByte);
        commandBuffer.addAll(encode(checksum(toByteArray(dataByte))));
        commandBuffer.addAll(suffixBytes);

        //Wysyłamy dane
        socket.write(toByteArray(commandBuffer));
        //Zamykamy połączenie
        socket.close();

    }

    //Raport dobowy z dzisiejszą datą
    public final void printDailyReport()
    {
        // Year minus 2000 and a 1-based month, since Calendar months start at 0.
        Calendar now = Calendar.getInstance();
        // The payload has the form "1;yy;m;d;#r" with no zero padding, followed by two
        // terminators.
        sendCommand("1;" + (now.get(Calendar.YEAR) - 2000) + ";" + (now.get(Calendar.MONTH) + 1) + ";"
                + now.get(Calendar.DAY_OF_MONTH) + ";#r", true);
    }

    //Obliczanie sumy kontrolnej
    public static String checksum(byte[] buff)
    {
        // Starts from 0xFFFF and XORs in each byte shifted left by (index + 0xAA) % 9, because %
        // binds tighter than <<. The shift therefore runs 8, 0, 1, ..., 7, 8, 0 for indexes 0, 1,
        // 2 and so on, and bits pushed above 16 are masked off.
        int sum=0xFFFF;
        int temp;
        int lp=0;

        while(lp<buff.length)
        {
            // Masking with 0xFF turns negative bytes, such as mapped codes above 127, into
            // 128..255 before the shift.
            temp=(int)buff[lp] & 0xFF;
            sum=sum ^ ((temp << (lp + 0xAA) % 9) & 0xFFFF);
            lp++;
        }

        // Always four uppercase hex digits. For the single byte 0x31 the shift is 8, giving 0xFFFF
        // ^ 0x3100 = 0xCEFF and "CEFF"; an empty payload gives "FFFF".
        return String.format("%04X",sum);
    }

    /**
     * Finishes a receipt on an open socket with a fixed order of frames: payments, NIP, closing
     * line list, summary, error clearing, then a status request. Returns true only when the status
     * byte has both 0x04 and 0x01 set; otherwise it shows the device error, sends a cancel frame
     * and returns false.
     */
    public final boolean printInvoice(NextSocket socket,NextProtocol PS,String id_r,double totalSum,ArrayList linie,Rozlicz rozliczenie)
    {
        ArrayList commandBuffer;
        ArrayList dataByte;
        String zwrot;

        for(int fp=0;fp<rozliczenie.payments.size();fp++)
        {

            FormaPlat form=(FormaPlat)rozliczenie.payments.get(fp);

            // Zero or negative amounts send no frame.
            if(!(form.amount<=0))
            {
                //domyślnie gotówka = 0
                int typ_platnosci=0;

                // Payment number 1 gives code 0, 2 gives 8, 3 gives 1, and any other number gives
                // 4.
                if(form.number==1)
                    typ_platnosci=0;
                else if(form.number==2)
                    typ_platnosci=8;
                else if(form.number==3)
                    typ_platnosci=1;
                else typ_platnosci=4;

                String nazwa_platnosci=form.label;
                double suma_platnosci=form.amount;

                // For a currency other than id 1 (held in precision) the label gains "total x
                // divisor" and the payment code becomes 4 regardless of number.
                if(form.precision!=1)
                {
                    nazwa_platnosci+=(" "+form.total+"x"+form.divisor);
                    typ_platnosci=4;

                }


                commandBuffer =new ArrayList();

                dataByte=new ArrayList();

                //Przekazywanie płatności
                dataByte.addAll(PS.encode("1;"));
                // Example: number 2, amount 12.5, label "Karta", precision 1 gives
                // "1;8$b12.5/Karta" plus a terminator; the amount goes through Double.toString, so
                // 12 is sent as "12.0".
                dataByte.addAll(PS.encode(typ_platnosci+""));
                dataByte.addAll(PS.encode("$b"));
                dataByte.addAll(PS.encode(suma_platnosci+"/"));
                dataByte.addAll(PS.encode(nazwa_platnosci));
                dataByte.add(PS.terminator);

                //Formatujemy do wysłania
                commandBuffer.addAll(PS.prefixBytes);
                commandBuffer.addAll(dataByte);
                commandBuffer.addAll(PS.encode(checksum(toByteArray(dataByte))));
                commandBuffer.addAll(PS.suffixBytes);

                //Wysyłamy dane
                socket.write(toByteArray(commandBuffer));
            }
        }




        // The NIP frame "100;1$z<NIP>" is sent only when the bill row has a non-empty NIP; with no
        // matching row nothing is written.
        String query_nip = "select NIP from RACHUNKI Where NIP<>'' and ID_R=?";
        try (Cursor cursor = MyLocalDB.database.rawQuery(query_nip, new String[]{String.valueOf(id_r)})) {

            commandBuffer =new ArrayList();

            if (cursor.moveToNext()) {
                zwrot = cursor.getString(0);

                dataByte=new ArrayList(PS.encode("100;1$z"+zwrot));

                dataByte.add(PS.terminator);

                //Formatujemy do wysłania
                commandBuffer.addAll(PS.prefixBytes);
                commandBuffer.addAll(dataByte);
                commandBuffer.addAll(PS.encode(checksum(toByteArray(dataByte))));
                commandBuffer.addAll(PS.suffixBytes);

                //Wysyłamy dane
                socket.write(toByteArray(commandBuffer));
            }
        }


        //Zamykanie paragonu

        //Sumaryczna kwota paragonu
        String sumaRachunku=totalSum+"";

        // The closing payload reads "0;3;1;0;0;<line count>;0;0;0;0;0;0$y1". The sixth field is
        // the number of lines, so linie must hold exactly the lines whose indexes, quantities and
        // values follow.
        String command="0;";
        command+="3;";
        command+="1;";
        command+="0;";
        command+="0;";
        command+=linie.size()+";";
        command+="0;";
        command+="0;";
        command+="0;";
        command+="0;";
        command+="0;";
        command+="0";
        command+="$y";
        command+="1";

        commandBuffer =new ArrayList();
        dataByte=new ArrayList();

        dataByte.addAll(PS.encode(command));
        dataByte.add(PS.terminator);

        //Login kasjera
        dataByte.addAll(PS.encode(Constans.userName));
        dataByte.add(PS.terminator);

        //Numer kasy / charakterystyczny nr telefonu
        dataByte.addAll(PS.encode(Constans.androidId.substring(0,10)));
        dataByte.add(PS.terminator);


        //Numery pozycji
        for(Object pozycja : linie)
        {
            // All indexes come first, each ended by a terminator, then all quantities in the same
            // order, so the two lists line up by position.
            dataByte.addAll(PS.encode(String.valueOf(((Line)pozycja).index)));
            dataByte.add(PS.terminator);
        }

        //Ilość sztuk
        for(Object pozycja : linie)
        {
            dataByte.addAll(PS.encode(String.valueOf(((Line)pozycja).quantity)));
            dataByte.add(PS.terminator);
        }

        //Suma całkowita
        dataByte.addAll(PS.encode(sumaRachunku+"/"));

        //Stawka VAT A%
        dataByte.addAll(PS.encode("0/"));

        //Lista stawek VAT B,C,D
        dataByte.addAll(PS.encode("0/"));
        // Together with the line before, four "0/" fields follow the total, one for each VAT rate
        // A to D.
        dataByte.addAll(PS.encode("0/"));
        dataByte.addAll(PS.encode("0/"));

        //Wartości pozycji
        for(Object pozycja : linie)
        {
            Line linia=(Line)pozycja;
            // Each value is price times quantity rounded to two places, e.g. 8.5 x 2.0 gives
            // "17.0/"; the frame ends here without a terminator.
            dataByte.addAll(PS.encode(Functions.roundTo(linia.price*linia.quantity,2)+"/"));
        }

        //Formatujemy do wysłania
        commandBuffer.addAll(PS.prefixBytes);
        commandBuffer.addAll(dataByte);
        commandBuffer.addAll(PS.encode(checksum(toByteArray(dataByte))));
        commandBuffer.addAll(PS.suffixBytes);

        //Wysyłamy dane
        socket.write(toByteArray(commandBuffer));


        //Raport podsumowujący
        String query = "select RA.CALY_NR, ST.NR_ST  from RACHUNKI RA inner join STOLY ST on RA.ID_ST = ST.ID_ST Where ID_R=?";
        // Only the first column, the full bill number, is sent, as "20;3$z<number>". If no
        // bill-and-table row matches, commandBuffer stays empty and the write after this block
        // sends zero bytes.
        try (Cursor cursor = MyLocalDB.database.rawQuery(query, new String[]{String.valueOf(id_r)})) {

            commandBuffer = new ArrayList();

            if (cursor.moveToNext()) {
                zwrot = cursor.getString(0);

                dataByte = new ArrayList(PS.encode("20;3$z"+zwrot));
                dataByte.add(PS.terminator);

                //Formatujemy do wysłania
                commandBuffer.addAll(PS.prefixBytes);
                commandBuffer.addAll(dataByte);
                commandBuffer.addAll(PS.encode(checksum(toByteArray(dataByte))));
                commandBuffer.addAll(PS.suffixBytes);
            }
        }

        //Wysyłamy dane
        socket.write(toByteArray(commandBuffer));

        //Czyści błędy
        commandBuffer =new ArrayList();
        // The error-clearing frame "28;0$z" carries no terminator.
        dataByte=new ArrayList(PS.encode("28;0$z"));
        //Formatujemy do wysłania
        commandBuffer.addAll(PS.prefixBytes);
        commandBuffer.addAll(dataByte);
        commandBuffer.addAll(PS.encode(checksum(toByteArray(dataByte))));
        commandBuffer.addAll(PS.suffixBytes);
        //Wysyłamy dane
        socket.write(toByteArray(commandBuffer));

        //Sprawdzamy ostatnie statusy
        socket.write(new byte[] { (byte)05 });
        // The byte 5 written above asks the device for a status byte, which socket.read returns as
        // an int, or -1 once its wait runs out.
        boolean flagaPotwierdz=false;
        // read() returns -1 on timeout, which has bits 0x04 and 0x01 set, so a timeout is excluded
        // explicitly.
        int statusFiskal=socket.read();

        // Both bits are needed: a status without 0x04, or with 0x04 but without 0x01, takes the
        // error path below.
        if(statusFiskal!=-1 && (statusFiskal & 0x04)>0)
        {
            //paragon zakonczony
            if((statusFiskal & 0x01)>0)
            {
                //drukarka zgoda
                flagaPotwierdz=true;
            }
        }

        //jesli wystapi blad to zostanie poprawnie wyswietlony
        if(!flagaPotwierdz)
        {
            // readError sends its own "#s" frame and reads the reply before the cancel frame "0$e"
            // is written.
            readError(socket);

            //Anulowanie paragonu
            commandBuffer =new ArrayList();
            dataByte=new ArrayList(encode("0$e"));
            //Formatujemy do wysłania
            commandBuffer.addAll(prefixBytes);
            commandBuffer.addAll(dataByte);
            commandBuffer.addAll(encode(checksum(toByteArray(dataByte))));
            commandBuffer.addAll(suffixBytes);
            //Wysyłamy dane
            socket.write(toByteArray(commandBuffer));

            return false;
        }

        return true;

    }

    //Kodowanie danych na tablic ASCII
    public final ArrayList encode(String data)
    {
        ArrayList msg =new ArrayList();

        // Produces one byte per char: a code found in the first column of charMap becomes its
        // second column, then the value is cast to byte, keeping only its low eight bits. ASCII
        // text passes through unchanged, and an empty string yields an empty list.
        for(int lp=0;lp<data.length();lp++)
        {
            int bCode=(int)data.charAt(lp);

            // The scan checks every pair without stopping; no mapped value equals another key, so
            // a char is replaced at most once.
            for(int param[]: charMap)
            {
                if (bCode==param[0])
                {
                    bCode=param[1];
                }

            }

            //Wstawiamy bajt do tablicy
            msg.add((byte)bCode);

        }

        return msg;
    }

    //Odczytanie błędu
    public final void readError(NextSocket socket)
    {
        // Sends the "#s" request and gathers the reply. A socket failure becomes an alert with the
        // chunk count and the text read so far. A reply longer than five characters is reported as
        // the number after its first five characters, up to the first ';'.
        ArrayList commandBuffer =new ArrayList();
        ArrayList dataByte=new ArrayList(encode("#s"));
        dataByte.add(terminator);

        //Formatujemy do wysłania
        commandBuffer.addAll(prefixBytes);
        commandBuffer.addAll(dataByte);
        commandBuffer.addAll(encode(checksum(toByteArray(dataByte))));
        commandBuffer.addAll(suffixBytes);

        //Wysyłamy dane
        socket.write(toByteArray(commandBuffer));

        //Pobieramy kody z kasy
        boolean odp=false;
        int cnt=0;
        StringBuilder responeStr=new StringBuilder();
        // Each read takes at most 1024 chars, and the loop below makes at most five reads.
        CharBuffer responseBuf=CharBuffer.allocate(1024);
        responseBuf.clear();

        try
        {
            // Replies are decoded as CP1250 text.
            BufferedReader reader=new BufferedReader(new InputStreamReader(new FilterInputStream(socket.input) {
                @Override
                public void close() {
                }
            }, "CP1250"),8192);

            //Czekamy na znaki ze str.portu
            // The first read waits for the reply (up to the socket's one-second timeout); later
            // reads take only what has already arrived.
            while((cnt<5)&&(cnt==0||reader.ready())&&(reader.read(responseBuf) > 0))
            {
                // flip switches the buffer from filling to draining, so append copies only the
                // chars just read; clear then readies it for the next read.
                responseBuf.flip();
                responeStr.append(responseBuf);
                responseBuf.clear();
                cnt++;
            }

            // Closing the reader leaves the socket input stream open, so later reads on this
            // socket still work.
            reader.close();
            // odp is set only when no exception escaped, so an exception such as a read timeout
            // leads to the alert below.
            odp=true;
        }
        catch (Exception e)
        {
        }

        if(!odp)
        {
            Constans.showAlert("Socket read TimeOut="+cnt+". Last data: ["+responeStr+"]", AlertIcon.ICON_ERROR,true);
        }

        if(responeStr.length()>5)
        {
            // Example: the reply "xxxxx12;text" gives "12" and the alert "Next fiscal error: 12".
            // A code that is not an integer makes parseInt throw out of this method.
            String kod_komunikat=responeStr.substring(5);

            String[] kody=kod_komunikat.split(";");
            kod_komunikat=kody[0];
            Constans.showAlert("Next fiscal error: "+Integer.parseInt(kod_komunikat),AlertIcon.ICON_ERROR,false);
        }



    }

    /**
     * Returns false at once when no status byte arrives. If bit 0x02 is set, it shows the device
     * error and sends the cancel frame. It then sends "0;3$h" and requests status again, returning
     * true only if bit 0x04 is set; otherwise it shows the error and returns false.
     */
    public final boolean checkStatus(NextSocket socket, NextProtocol PS)
    {
        //Sprawdzamy ostatnie statusy
        socket.write(new byte[] { (byte)05 });

        ArrayList commandBuffer;
        ArrayList dataByte;

        int statusFiskal=socket.read();
        if(statusFiskal==-1)
        {
            //drukarka niedostepna
            return false;
        }

        if((statusFiskal & 0x02)>0)
        {
            //paragon niezakonczony
            readError(socket);

            //Anulowanie paragonu
            commandBuffer =new ArrayList();
            dataByte=new ArrayList();
            // The cancel payload is "0" plus closeCode, with no terminator.
            dataByte.addAll(PS.encode("0"));
            dataByte.addAll(PS.encode(PS.closeCode));

            //Formatujemy do wysłania
            commandBuffer.addAll(PS.prefixBytes);
            commandBuffer.addAll(dataByte);
            commandBuffer.addAll(PS.encode(checksum(toByteArray(dataByte))));
            commandBuffer.addAll(PS.suffixBytes);

            //Wysyłamy dane
            socket.write(toByteArray(commandBuffer));
        }

        //tester portu
        commandBuffer =new ArrayList();
        dataByte=new ArrayList();
        // The test payload is "0;3$h", also with no terminator.
        dataByte.addAll(PS.encode("0"));
        dataByte.addAll(PS.encode(";3"));
        dataByte.addAll(PS.encode(PS.statusCode));

        //Formatujemy do wysłania
        commandBuffer.addAll(PS.prefixBytes);
        commandBuffer.addAll(dataByte);
        commandBuffer.addAll(PS.encode(checksum(toByteArray(dataByte))));
        commandBuffer.addAll(PS.suffixBytes);

        //Wysyłamy dane
        socket.write(toByteArray(commandBuffer));

        //Sprawdzamy ostatnie statusy
        socket.write(new byte[] { (byte)05 });

        int statusFiskalTest=socket.read();

        if(statusFiskalTest!=-1)
        {
            if((statusFiskalTest & 0x04)>0)
            {
                return true;
            }
            else
            {
                readError(socket);
                return false;
            }
        }
        else return false;

    }

    //Struktura pozycji
    public static class Line
    {
        /**
         * name and unit are sent as text, index is the position number within sale or return
         * numbering, and price is the unit price after discount.
         */
        public String name;
        public String unit;
        public int index;
        public double quantity;
        public double price;

    }

    /**
     * total sums sale line values and returnTotal sums return line values, each rounded to two
     * places after every addition; returnLines holds the Line objects of the return rows.
     */
    public static class ProcessReceiptResult{
        public double total=0.00;
        public double returnTotal=0.00;
        public final ArrayList returnLines=new ArrayList();
    }

    /**
     * Reads every row of LF, writes one line frame per printable row to a socket the caller keeps
     * connected, and totals sale and return lines separately. Cursor columns used: 0 and 12 filter
     * rows, 1 non-zero marks rows printed only after a set row, 9 is the item type, 4 the
     * quantity, 6 the unit price, 8 the discount percent, 11 the name and 13 the unit.
     */
    public static ProcessReceiptResult processReceipt(Cursor LF,NextSocket socket,NextProtocol PS){
        ArrayList commandBuffer;
        ArrayList dataByte;

        ProcessReceiptResult procResult = new ProcessReceiptResult();
        // tempItemTyp and tempIloscSet carry state from a set or pizza row to the rows after it,
        // until an article row with 0 in column 1 resets the type.
        double tempIloscSet = 1;
        ItemType tempItemTyp = ItemType.ITEM_NO_DEFINED;

        //Numeracja pozycji
        int lfNumber=1;

        // Return lines are numbered separately from sale lines, both starting at 1.
        int lfNumberZwrot=1;

        while (LF.moveToNext()) {
            // Rows with -1 in column 0, or anything but 1 in column 12, are skipped and take no
            // number.
            if (LF.getInt(0) == -1) continue;
            if (LF.getInt(12) != 1) continue;

            int czy_miejsce = LF.getInt(1);
            ItemType lfTyp = ArtykulType.parseItemType(LF.getString(9));

            if (lfTyp == ItemType.ITEM_ARTYKUL || lfTyp == ItemType.ITEM_OPAK) {
                if (czy_miejsce == 0) {
                    tempItemTyp = ItemType.ITEM_ARTYKUL;
                }
                // A row with column 1 non-zero prints only while a set row is in effect; after a
                // pizza or a plain article it is skipped.
                if (czy_miejsce != 0) {
                    if (tempItemTyp != ItemType.ITEM_ZESTAW) {
                        continue;
                    }
                }
            } else if (lfTyp == ItemType.ITEM_ZESTAW) {
                tempItemTyp = ItemType.ITEM_ZESTAW;
                // The set row prints nothing. Its quantity multiplies each following non-return
                // line's quantity, e.g. set quantity 2 and row quantity 3 send 6.0.
                tempIloscSet = LF.getDouble(4);
                continue;
            } else if (lfTyp == ItemType.ITEM_PIZZA) {
                tempItemTyp = ItemType.ITEM_PIZZA;
            }

            //Cena po rabacie
            double cenaGlowna = LF.getDouble(6);
            // Column 8 is a percentage: price 10.00 with 15 gives a discount of 1.50 and a unit
            // price of 8.50, each rounded to two places.
            double wartoscRabat = Functions.roundTo((cenaGlowna * (LF.getDouble(8) / 100)), 2);

            double cena = Functions.roundTo(cenaGlowna - wartoscRabat, 2);

            //Konwersja na bufor
            NextProtocol.Line linia = new NextProtocol.Line();
            linia.name = LF.getString(11);
            linia.unit = LF.getString(13);
            linia.price = cena;

            // Return rows use the return counter and are not multiplied by the set quantity.
            if (lfTyp != ItemType.ITEM_ZWROTNE) {
                linia.index = lfNumber++;
                double ilosc = LF.getDouble(4);
                if (tempItemTyp == ItemType.ITEM_ZESTAW) {
                    ilosc *= tempIloscSet;
                }
                linia.quantity = ilosc;

                //Wysyłamy do urządzenia
                commandBuffer =new ArrayList();
                // Sale payload: index, "$l", name, terminator, quantity, terminator, then unit,
                // price and rounded value, each ending in '/'. Example: "1$lKawa", terminator,
                // "2.0", terminator, "szt/8.5/17.0/".
                dataByte=new ArrayList();

                //Numer pozycji
                dataByte.addAll(PS.encode(String.valueOf(linia.index)));

                //komenda wysylajaca linie
                dataByte.addAll(PS.encode(PS.lineCode));

                //Opis towaru
                double qty = linia.quantity;
                dataByte.addAll(PS.encode(linia.name));
                dataByte.add(PS.terminator);
                dataByte.addAll(PS.encode(String.valueOf(qty)));
                dataByte.add(PS.terminator);

                //Jednostka
                dataByte.addAll(PS.encode(linia.unit + "/"));

                //Cena
                dataByte.addAll(PS.encode(String.valueOf(linia.price) + "/"));

                //Podsumowanie pozycji
                qty = linia.quantity;
                double total = Functions.roundTo(linia.price * qty, 2);

                dataByte.addAll(PS.encode(total + "/"));

                //Formatujemy do wysłania
                commandBuffer.addAll(PS.prefixBytes);
                commandBuffer.addAll(dataByte);
                commandBuffer.addAll(PS.encode(checksum(toByteArray(dataByte))));
                commandBuffer.addAll(PS.suffixBytes);

                //Wysyłamy dane
                socket.write(toByteArray(commandBuffer));

                //Sumowanie paragonu
                double totalPrice = Functions.roundTo(linia.price * linia.quantity, 2);
                // Rounding after each addition keeps total at two places as line values
                // accumulate.
                procResult.total += totalPrice;
                procResult.total = Functions.roundTo(procResult.total, 2);
            } else {
                linia.index = lfNumberZwrot++;
                double ilosc = LF.getDouble(4);
                linia.quantity = ilosc;

                //Wysyłamy do urządzenia
                commandBuffer =new ArrayList();
                // Return payload: "6$l<index>", terminator, quantity, terminator, then "P/", price
                // and rounded value, each ending in '/'.
                dataByte=new ArrayList();

                //Vat
                dataByte.addAll(PS.encode("6"));

                //komenda wysylajaca linie
                dataByte.addAll(PS.encode(PS.lineCode));

                //Numer pozycji
                dataByte.addAll(PS.encode(String.valueOf(linia.index)));
                dataByte.add(PS.terminator);
                dataByte.addAll(PS.encode(String.valueOf(linia.quantity)));
                dataByte.add(PS.terminator);

                //Podana cena P
                dataByte.addAll(PS.encode("P/"));

                //Cena
                dataByte.addAll(PS.encode(String.valueOf(linia.price) + "/"));

                //Podsumowanie pozycji
                double total = Functions.roundTo(linia.price * linia.quantity, 2);

                dataByte.addAll(PS.encode(total + "/"));

                //Formatujemy do wysłania
                commandBuffer.addAll(PS.prefixBytes);
                commandBuffer.addAll(dataByte);
                commandBuffer.addAll(PS.encode(checksum(toByteArray(dataByte))));
                commandBuffer.addAll(PS.suffixBytes);

                //Wysyłamy dane
                socket.write(toByteArray(commandBuffer));

                //Obliczanie zwrotu
                double totalPrice = Functions.roundTo(linia.price * linia.quantity, 2);
                procResult.returnTotal += totalPrice;
                procResult.returnTotal = Functions.roundTo(procResult.returnTotal, 2);

                //Dodaje do listy zwrotnego
                procResult.returnLines.add(linia);
            }
        }

        return procResult;
    }

}
