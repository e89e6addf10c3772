/*
 * Groups two empty nested listener interfaces that declare no methods.
 */
package com.pridalia.app2app;

public class ProvisionBridge {
    public interface ProvisionRequestListener {
    }

    public interface ProvisionStatusCheckListener {
    }

}
