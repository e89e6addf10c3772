/*
 * Device link contract; as AutoCloseable it can be closed with try-with-resources.
 */
package pl.aldelin.soga.mobile.next.device;

public interface NextChannel extends AutoCloseable {

    boolean isOpen();

    boolean send(byte[] packet);

    String readResponse();

    int readStatus();

    void disconnect();

}
