/*
 * Builds one printer command frame in a fixed 8192-byte buffer: reset writes the ESC P header,
 * writeInt, writeString and writeSeparator append fields, and appendChecksum closes the frame with
 * four hex digits and ESC backslash. Callers must keep that order and call reset before each new
 * frame.
 */
package pl.aldelin.soga.mobile.printer;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class PacketCreatePrinter {
    // Unicode code point of a Polish letter -> printer character code
    public static final int[][] polishCharMap = {
        {0x0104, PrinterChars.KL_A_O_},
        {0x0105, PrinterChars.MA_A_O_},
        {0x0106, PrinterChars.KL_C_K_},
        {0x0107, PrinterChars.MA_C_K_},
        {0x0118, PrinterChars.KL_E_O_},
        {0x0119, PrinterChars.MA_E_O_},
        {0x0141, PrinterChars.KL_L_U_},
        {0x0142, PrinterChars.MA_L_U_},
        {0x0143, PrinterChars.KL_N_K_},
        {0x0144, PrinterChars.MA_N_K_},
        {0x00D3, PrinterChars.KL_O_K_},
        {0x00F3, PrinterChars.MA_O_K_},
        {0x015A, PrinterChars.KL_S_K_},
        {0x015B, PrinterChars.MA_S_K_},
        {0x0179, PrinterChars.KL_Z_K_},
        {0x017A, PrinterChars.MA_Z_K_},
        {0x017B, PrinterChars.KL_Z_O_},
        {0x017C, PrinterChars.MA_Z_O_},
    };

    public final ByteBuffer buffer;

    public PacketCreatePrinter() {
        Charset.forName("windows-1250");
        // A put past 8192 bytes throws BufferOverflowException.
        buffer = ByteBuffer.allocate(8192);
    }

    public final synchronized void reset() {
        buffer.clear();
        buffer.put((byte) '\033');
        buffer.put((byte) 'P');
    }

    public final void appendChecksum() {
        int crc = 0xffff;

        // covers everything after the ESC P header
        for (int i = 2; i < buffer.position(); i++) {
            // Each byte after the header is shifted left by (i+0xa8)%9 bits and XORed in, kept to
            // 16 bits; at i=2 the shift is 8, at i=3 it is 0.
            crc ^= (0xff&buffer.get(i))<<((i+0xa8) % 9)&0xffff;
        }

        // %04X always gives four uppercase hex digits, since crc stays within 0xffff.
        byte[] crcStr = String.format("%04X",crc).getBytes();
        buffer.put(crcStr);
        buffer.put((byte) 27);
        buffer.put((byte) 92);
    }

    public final void writeInt(int value) {
        writeString(Integer.toString(value));
    }

    /**
     * Polish letters become printer codes, e.g. ą (0x0105) becomes 0x86; any other char keeps only
     * its low byte; null appends nothing.
     */
    public final void writeString(String value) {
        ArrayList<Byte> byteArr = new ArrayList<>();
        if(null!=value)
            for (int i = 0; i < value.length(); i++) {
                int c   = (int)value.charAt(i);
                for (int[] pl:polishCharMap) {
                    if (c==pl[0]) c = pl[1];
                }
                byteArr.add((byte)c);
            }

        Byte[] byteArray = byteArr.toArray(new Byte[0]);

        byte[] result = new byte[byteArray.length];
        for(int i = 0 ; i < byteArray.length ; i++ ) {
            result[i] = byteArray[i].byteValue();
        }

        buffer.put(result);

    }

    public final void writeSeparator() { buffer.put((byte) ';'); }
    @Override
    public final String toString() {
        byte[] result =  new byte[buffer.position()];
        // After the flip the position is 0, so reset is needed before writing again; CR and ESC
        // bytes are then shown as text markers.
        buffer.flip();
        /// copy the buffer into a byte array
        buffer.get(result, 0, buffer.limit());
        return new String( result ).replaceAll(String.format("%c",(byte)0x0d),"<CR>").replace(String.format("%c",(byte)0x1b),"<ESC>");
    }
}
