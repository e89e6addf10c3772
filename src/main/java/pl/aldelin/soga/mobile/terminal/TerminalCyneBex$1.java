/*
 * Implements the connection-state listener with an a() that throws a NullPointerException whenever
 * it is called.
 */
package pl.aldelin.soga.mobile.terminal;

import com.cynebex.integration.ServiceConnectionStateListener;

/**
 * Listener stanu połączenia, którego wywołanie zawsze kończy się wyjątkiem.
 */
class TerminalCyneBex$1 implements ServiceConnectionStateListener {

  @Override
  public final void a() {
    throw null;
  }}
