/*
 * Connection states, each carrying a user-facing message string.
 */
package pl.aldelin.soga.mobile.datatype;

public enum NetworkStatus {
    NETWORK_UNDEFINE("Brak połączenia z siecią"),
    NETWORK_WIFI_CANCEL("Operacja nie może być wykonana"),
    NETWORK_CONNECTED(""),
    /**
     * Both timeout constants share one message, so the message text alone cannot tell a WiFi
     * timeout from a connect timeout.
     */
    NETWORK_WIFI_TIMEOUT("Został przekroczony limit czasu"),
    NETWORK_CONNECT_TIMEOUT("Został przekroczony limit czasu"),
    NETWORK_WAIT_WIFI_SETUP("Oczekiwanie na włączenie w setup WiFi"),
    NETWORK_REPEAT_OPERATION("Powtórz operacje");

    public final String message;

    NetworkStatus(String message) {
        this.message = message;
    }
}
