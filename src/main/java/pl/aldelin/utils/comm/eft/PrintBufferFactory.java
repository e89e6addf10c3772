package pl.aldelin.utils.comm.eft;

/**
 * Obsługuje tworzenie instancji PrintBuffer z PrintBufferDescription skojarzonym z konkretnym typem (modelem) drukarki.
 */
public class PrintBufferFactory {
    
    public enum PrinterType {
        NEXT_PRO
    }
    
    /**
     * Generuje i zwraca obiekt PrintBuffer.
     */
    public static PrintBuffer create() {
        PrintBufferDescription desc = new PrintBufferDescription();
        // Fixed line widths and buffer size for the only printer type present; the type enum is
        // not consulted.
        desc.receiptWidth = 38;
        desc.largeFontWidth = 19;
        desc.dlhw = 19;
        desc.dlsw = 19;
        desc.dlbw = 13;
        desc.dpw = 40;
        desc.maxBufSize = 2048;
        return new PrintBuffer(desc);
    }
}
