/*
 * Non-instantiable holder whose nested ENQ and DLE classes also cannot be instantiated.
 */
package pl.aldelin.soga.mobile.next.device;

public class DeviceStatusService {

  private DeviceStatusService() {}

  public static final class ENQ {
    private ENQ() {}
  }

  public static final class DLE {
    private DLE() {}
  }

}
