/*
 * Non-instantiable holder with a private constructor and no members.
 */
package com.cynebex.integration;

public final class ProblemCode {
    private ProblemCode() {
    }
}
