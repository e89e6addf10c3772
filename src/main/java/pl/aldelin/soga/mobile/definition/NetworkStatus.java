/*
 * Network outcome states, each carrying a Polish user-facing message.
 */
package pl.aldelin.soga.mobile.definition;

public enum NetworkStatus {
    NETWORK_WIFI_CANCEL("Operacja nie może być wykonana"),
    NETWORK_CONNECTED(""),
    NETWORK_WIFI_TIMEOUT("Został przekroczony limit czasu"),
    NETWORK_CONNECT_TIMEOUT("Został przekroczony limit czasu");
    /**
     * Both timeout constants share one text, so the message alone cannot tell them apart.
     */
    public final String message;

    private NetworkStatus(String message) {
        this.message = message;
    }
}
