/*
 * Unchecked error for print-buffer handling, where the What constant supplies the exception
 * message and stays readable through the what field.
 */
package pl.aldelin.utils.comm.eft;

/**
 * Wyjątek związany z obsługą bufora wydruku.
 */
public class PrintBufferException extends RuntimeException {
    
    public enum What {
        UNKNOWN_PRINTER_TYPE("Nieznany typ drukarki"),
        NOT_SUPPORTED("Funkcja nie obsługiwana"),
        OVERFLOW("Przepełnienie bufora wydruku");
        
        public final String text;
        
        What(String txt) {
            text = txt;
        }
        
        @Override
        public final String toString() {
            return text;
        }
    }
    
    public final What what;
    
    public PrintBufferException(What what) {
        // getMessage() and what.toString() return the same text.
        super(what.text);
        this.what = what;
    }
}
