/*
 * Implements the connection-state listener by counting down a shared CountDownLatch on each call
 * of a(). A thread blocked in await on that latch resumes once the count reaches zero.
 */
package pl.aldelin.soga.mobile.terminal;

import com.cynebex.integration.ServiceConnectionStateListener;

import java.util.concurrent.CountDownLatch;

/**
 * Listener stanu połączenia, który zwalnia zatrzask przy wywołaniu.
 */
class TerminalCyneBex$2 implements ServiceConnectionStateListener {

  /**
   * The same latch instance must be shared with the waiting thread, or a() wakes no one.
   */
  public final CountDownLatch latch;

  public TerminalCyneBex$2(CountDownLatch latch) {
    this.latch = latch;
  }

  @Override
  public final void a() {
    latch.countDown();
  }}
