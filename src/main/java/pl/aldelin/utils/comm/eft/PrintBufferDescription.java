/*
 * Printer layout settings that EFTMessageHandlers reports in D5 replies; lineOffset is also echoed
 * in every D0 reply.
 */
package pl.aldelin.utils.comm.eft;

/**
 * Klasa PrintBufferDescription
 */
public class PrintBufferDescription {
    public byte fontSize = 0;
    public byte fontStyle = 0;
    public byte charsPerLine = 0;
    public byte underline = 0;
    
    public byte leftMargin = 0;
    public byte rightMargin = 0;
    public short lineOffset = 0;

    public int receiptWidth, fontWidth, incrementUnit, imageFlag, largeFontWidth, imageWidth, throttle;
    public int dlhw, dlsw, dlbw, dpw, maxBufSize;
}
