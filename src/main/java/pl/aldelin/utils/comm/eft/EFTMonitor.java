package pl.aldelin.utils.comm.eft;

/**
 * Marker interface with no methods.
 */
public interface EFTMonitor {
}
