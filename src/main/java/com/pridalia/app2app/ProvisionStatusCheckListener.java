/*
 * Empty top-level interface, separate from the nested one of the same name.
 */
package com.pridalia.app2app;

public interface ProvisionStatusCheckListener {
}
