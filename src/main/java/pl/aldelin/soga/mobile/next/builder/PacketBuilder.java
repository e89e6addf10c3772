/*
 * Frames a payload as the ESC P prefix, the payload bytes, an ASCII hex checksum of the payload
 * only, and the ESC backslash suffix, and returns the result as a plain byte array. The checksum
 * mode is fixed per instance by the constructor flag. toByteList and stringToBytes turn mixed
 * values into the Byte lists that payloads are built from.
 */
package pl.aldelin.soga.mobile.next.builder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PacketBuilder {
  public final ArrayList prefix;
  public final ArrayList suffix;
  /**
   * Fixed at construction, so all packets from one instance carry the same checksum width.
   */
  public final boolean byteChecksum;

  public PacketBuilder(boolean useByteChecksum) {
    ArrayList<Byte> tempPacket = new ArrayList<>();
    tempPacket.add((byte) 27);   // ESC (0x1B)
    tempPacket.add((byte) 80);   // 'P'
    this.prefix = tempPacket;
    ArrayList<Byte> tempPacket2 = new ArrayList<>();
    tempPacket2.add((byte) 27);   // ESC (0x1B)
    tempPacket2.add((byte) 92);   // '\'
    this.suffix = tempPacket2;
    this.byteChecksum = useByteChecksum;
  }

  public PacketBuilder() {
    this(false);
  }

  // Suma kontrolna liczona tylko z bajtow danych: w trybie jednobajtowym XOR od 0xFF (2 znaki hex),
  // w przeciwnym razie 16-bitowa suma z przesunieciem (170 + i) % 9 od 0xFFFF (4 znaki hex).
  public final byte[] buildPacket(ArrayList<Byte> packetMiddleList) {
    // Capacity adds 4 for the longest checksum text.
    ArrayList<Byte> proePacket = new ArrayList<>(this.prefix.size() + packetMiddleList.size() + this.suffix.size() + 4);
    proePacket.addAll(this.prefix);
    proePacket.addAll(packetMiddleList);
    ArrayList<Byte> crcList;
    if (this.byteChecksum) {
      int crc = 255;
      Iterator<Byte> it = packetMiddleList.iterator();
      while (it.hasNext()) {
        byte b2 = it.next().byteValue();
        // Worked example: payload [0x41] gives 0xFF ^ 0x41 = 0xBE, appended as the characters
        // "BE".
        crc ^= b2 & 255;
      }
      crcList = toByteList(String.format("%02X", crc & 255));
    } else {
      int crc = 65535;
      for (int i = 0; i < packetMiddleList.size(); i++) {
        byte b2 = packetMiddleList.get(i).byteValue();
        // The shift cycles 8,0,1,...,7 because 170 % 9 = 8; payload [0x41] gives 0xFFFF ^ 0x4100 =
        // 0xBEFF, sent as "BEFF". The mask keeps crc within 16 bits after each step.
        crc = (crc ^ ((b2 & 255) << ((170 + i) % 9))) & 65535;
      }
      crcList = toByteList(String.format("%04X", crc & 65535));
    }
    proePacket.addAll(crcList);
    proePacket.addAll(this.suffix);
    byte[] bytePacket = new byte[proePacket.size()];
    for (int i2 = 0; i2 < proePacket.size(); i2++) {
      bytePacket[i2] = proePacket.get(i2).byteValue();
    }
    return bytePacket;
  }

  /**
   * Flattens mixed values in argument order. Strings and characters give one byte per char,
   * Integer and Double give their decimal text (12 becomes '1','2' and 1.5 becomes '1','.','5'),
   * and a Byte is added as is. From a List only Byte elements are kept; any other type, Long
   * included, adds nothing.
   */
  public static ArrayList toByteList(Object... elements) {
    ArrayList<Byte> byteList = new ArrayList<>();
    for (Object element : elements) {
      if (element instanceof String) {
        byteList.addAll(stringToBytes((String) element));
      } else if (element instanceof Character) {
        byteList.addAll(stringToBytes(String.valueOf((Character) element)));
      } else if (element instanceof Byte) {
        byteList.add((Byte) element);
      } else if (element instanceof Integer) {
        byteList.addAll(stringToBytes(String.valueOf((Integer) element)));
      } else if (element instanceof Double) {
        byteList.addAll(stringToBytes(String.valueOf(((Double) element).doubleValue())));
      } else if (element instanceof List) {
        for (Object subElement : (List) element) {
          if (subElement instanceof Byte) {
            byteList.add((Byte) subElement);
          }
        }
      }
    }
    return byteList;
  }

  public static ArrayList stringToBytes(String string) {
    ArrayList byteList = new ArrayList();
    for (int i = 0; i < string.length(); i++) {
      // The cast keeps only the low 8 bits of each char, so characters above 0xFF do not survive
      // as typed.
      byte b2 = (byte) string.charAt(i);
      byteList.add(Byte.valueOf(b2));
    }
    return byteList;
  }

}
