package pl.aldelin.utils.comm.eft;

/**
 * Interfejs definiujący funkcję zwrotną, do przekazania do generatora wydruków.
 */
public interface PrintCallback {
    /**
     * Receives a filled print buffer; the boolean reports the handler's result.
     */
    boolean handlePrint(PrintBuffer print);
}
