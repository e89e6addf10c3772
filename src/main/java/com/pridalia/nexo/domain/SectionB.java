/*
 * Exposes one shared byte-array constant built from an empty string with the default charset.
 */
package com.pridalia.nexo.domain;

public class SectionB {
    public static final byte[] EMPTY_BYTES = "".getBytes();
}
