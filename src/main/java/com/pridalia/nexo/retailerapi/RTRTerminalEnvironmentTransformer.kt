/*
 * Simple XML transform that maps terminal environments to and from wireValue text.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

/** Transform helper to support enum mapping in XML parsing */
class RTRTerminalEnvironmentTransformer : Transform<RTRTerminalEnvironment?> {
    /**
     * Unknown text returns null instead of throwing, unlike the JSON adapter.
     */
    override fun read(value: String): RTRTerminalEnvironment? =
        RTRTerminalEnvironment.values().find { it.wireValue == value }
    override fun write(value: RTRTerminalEnvironment?): String = value?.wireValue ?: ""
}
