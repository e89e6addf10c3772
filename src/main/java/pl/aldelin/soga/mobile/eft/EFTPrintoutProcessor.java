/*
 * Prints a PrintBuffer payment slip on a fiscal printer through FiscalPrinterProtocol. printBuffer
 * rewinds the slip's line cursor and walks it; each non-empty batch from parseLineDefinitions is
 * wrapped in an opening packet and a closing packet, with one printText call per line in between.
 * Style letters in each definition's name pick either one of two fixed text modes or a font byte
 * and alignment built from flag bits. The protocol's packetCreator is a single object that is
 * reset before each packet is built.
 */
package pl.aldelin.soga.mobile.eft;

import java.util.ArrayList;

import pl.aldelin.soga.mobile.printer.FiscalPrinterHeaderException;
import pl.aldelin.soga.mobile.printer.FiscalPrinterProtocol;
import pl.aldelin.soga.mobile.printer.PacketCreatePrinter;
import pl.aldelin.soga.mobile.printer.ProtocolPacketDefinition;
import pl.aldelin.soga.mobile.printer.types.PrnClose;
import pl.aldelin.soga.mobile.printer.types.PrnLine;
import pl.aldelin.utils.comm.eft.PrintBuffer;

public class EFTPrintoutProcessor {
    /**
     * Source of both the packet builder and the printText calls for the whole lifetime of the
     * processor.
     */
    public final FiscalPrinterProtocol protocol;

    public EFTPrintoutProcessor(FiscalPrinterProtocol protocol) {
        this.protocol = protocol;
    }

    /**
     * A null slip prints nothing and throws nothing; a batch with no definitions sends no packets
     * at all.
     */
    public final void printBuffer(PrintBuffer paymentSlip) throws FiscalPrinterHeaderException {
        if (paymentSlip != null) {

            // Rewinds so the whole slip is printed even if the buffer was read before.
            paymentSlip.currentLine = 0;
            ArrayList lines = paymentSlip.lines;
            while (lines.size() > paymentSlip.currentLine) {

                ArrayList<PrintBuffer.LineDefinition> lineDefinitions = paymentSlip.parseLineDefinitions();
                if (!lineDefinitions.isEmpty()) {
                    // open the printout
                    ProtocolPacketDefinition packetDefinition = protocol.packetDefinition;
                    PacketCreatePrinter packet = packetDefinition.packetCreator;
                    // Reset must come first, so that bytes left from an earlier packet are not
                    // sent with this one; the checksum is appended only after every field is
                    // written.
                    packet.reset();
                    packet.buffer.put((byte) 48);
                    packet.writeSeparator();
                    packet.writeInt(200);
                    packet.writeSeparator();
                    packet.writeInt(0);
                    packet.writeSeparator();
                    packet.writeInt(12);
                    packet.writeString("$w");
                    packet.appendChecksum();
                    packetDefinition.sendBuffer();

                    for (PrintBuffer.LineDefinition lineDefinition : lineDefinitions) {
                        // Letters are matched as substrings and in this order, so a name holding E
                        // takes this branch and ignores every other letter, such as U or W2.
                        if (lineDefinition.name.contains("E")) {
                            protocol.packetDefinition.printText((byte) 0x00, 252, lineDefinition.value);
                        } else if (lineDefinition.name.contains("Q")) {
                            protocol.packetDefinition.printText((byte) 0x00, 249, lineDefinition.value);
                        } else {
                            PrnLine line = new PrnLine();
                            line.text = lineDefinition.value;
                            line.underline = lineDefinition.name.contains("U");
                            line.inverse = lineDefinition.name.contains("I");
                            // H2 and H4 both map to the same double-height flag; neither gives a
                            // separate height.
                            line.doubleHeight = lineDefinition.name.contains("H2") | lineDefinition.name.contains("H4");
                            line.quadWidth = lineDefinition.name.contains("W4");
                            line.doubleWidth = lineDefinition.name.contains("W2");

                            // N overrides the flags above by forcing double height and double
                            // width on top of whatever else was set.
                            if (lineDefinition.name.contains("N")) {
                                line.doubleHeight = true;
                                line.doubleWidth = true;
                            }

                            // Flags are ORed into one font byte: double width 0x01, inverse 0x02,
                            // double height 0x10, quad width 0x20. For example the name H2W2I
                            // gives 0x01|0x02|0x10 = 0x13.
                            byte fontd = 0;
                            if (line.doubleWidth) {
                                fontd |= 0x01;
                            }
                            if (line.inverse) {
                                fontd |= 0x02;
                            }
                            if (line.doubleHeight) {
                                fontd |= 0x10;
                            }
                            if (line.quadWidth) {
                                fontd |= 0x20;
                            }
                            // The U flag is sent as 3 in printText's second argument instead of 0,
                            // not as a font bit.
                            int align = (line.underline ? 3 : 0);
                            protocol.packetDefinition.printText(fontd, align, line.text);
                        }
                    }
                    new PrnClose();
                    // close the printout
                    packetDefinition = protocol.packetDefinition;
                    // Fetched again from the protocol and reset, so none of the opening packet's
                    // bytes are carried into the closing packet.
                    packet = packetDefinition.packetCreator;
                    packet.reset();
                    packet.writeInt(1);
                    packet.writeSeparator();
                    packet.writeInt(200);
                    packet.writeSeparator();
                    packet.writeInt(0);
                    packet.writeSeparator();
                    packet.writeInt(0);
                    packet.writeSeparator();
                    packet.writeString("$w");
                    packet.appendChecksum();
                    packetDefinition.sendBuffer();
                }

                // Incremented once per pass after parsing and printing; together with the size
                // check above, the loop ends when currentLine reaches lines.size().
                paymentSlip.currentLine++;
            }
        }
    }
}
