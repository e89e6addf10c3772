package pl.aldelin.soga.mobile.eservice;

/**
 * Rodzaje akcji wywoływanych w aplikacji docelowej
 */
public enum TargetApplicationType {
    /**
     * Chooses whether the target is started as an activity or reached through a broadcast.
     */
    ACTIVITY,
    BROADCAST_RECEIVER
}
