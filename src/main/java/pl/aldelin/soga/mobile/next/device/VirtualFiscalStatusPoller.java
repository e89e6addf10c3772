/*
 * Runs a background status loop for the virtual fiscal device: start creates one Impl with a
 * single-thread daemon scheduler and queues the first StatusPollTask, and stop marks it stopped,
 * shuts the scheduler down and clears it. Each tick opens a fresh VirtualFiscalSocket under the
 * shared lock, sends a status request, parses the reply and passes it to handleStatus, which logs
 * the cashier in on a ready transition and raises printer dialogs. The volatile paused and stopped
 * flags let other threads halt work between steps, and an expired lease blocks start and ends
 * polling.
 */
package pl.aldelin.soga.mobile.next.device;

import android.app.Activity;

import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.definition.AlertIcon;
import pl.aldelin.soga.mobile.next.builder.PacketBuilder;
import pl.aldelin.soga.mobile.next.lease.SdfLeaseChecker;
import pl.aldelin.soga.mobile.next.transaction.TransactionPackets;
import pl.aldelin.soga.mobile.next.transport.NextTransport;
import pl.aldelin.soga.mobile.next.transport.ProtocolConstants;
import pl.aldelin.soga.mobile.tools.MazoviaUtils;

import unnamed.ClientInfoCallback;
import unnamed.DaemonThreadFactory;
import unnamed.ValueObject;

/**
 * Cykliczny monitor statusu drukarki kasy wirtualnej + auto-logowanie kasjera SDF.
 *
 * Co 3 sekundy odpytuje kase o status i przy przejsciu isReady() z false na
 * true loguje kasjera ze stalymi danymi "Administrator"/"SOGA" — tylko gdy
 * w parametrach jest skonfigurowane haslo.
 *
 * Bity statusu drukarki (brak papieru, konczacy sie papier, otwarta pokrywa,
 * blad mechanizmu, tryb menu, oczekiwanie na interakcje) sa zglaszane
 * dialogiem tylko na zboczu narastajacym.
 */
public final class VirtualFiscalStatusPoller {

  private VirtualFiscalStatusPoller() {}

  private static final long POLL_INTERVAL_SECONDS = 3L;

  /** Wspolny lock synchronizujacy dostep do socketu kasy. */
  public static final Object lock = new Object();

  /**
   * Volatile so setPaused, which is not synchronized, sees the latest instance; start and stop
   * change it under the class lock.
   */
  public static volatile Impl instance;

  /**
   * Does nothing when no poller is running, so a pause requested before start is not remembered.
   */
  public static void setPaused(boolean caller) {
    Impl current = instance;
    if (current != null) current.paused = caller;
  }

  synchronized public static void start() {
    if (!MyApp.isVirtualFiscalEnabled()) return;
    // A second start while running is ignored, so only one scheduler and one poll chain exist.
    if (instance != null) return;

    // Nie startuj na wygaslej dzierzawie.
    if (SdfLeaseChecker.expiredLeaseReason() != null) {
      Constant.logMessage("VirtualFiscalPoller: nie startuje \u2014 dzier\u017cawa kasy SDF wygas\u0142a");
      return;
    }

    instance = new Impl(new Deps(
            new DefaultDependency(),
            new DefaultDependency(),
            new DefaultDependency(),
            new DefaultDependency(),
            Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory((byte) 5))));
    if (!instance.stopped) {
      // Only the first poll is queued here, after a 3 s delay; this method schedules no repeats
      // itself.
      instance.deps.executor.schedule(new StatusPollTask(instance), POLL_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }
  }

  synchronized public static void stop() {
    if (instance == null) return;
    // stopped is set before the scheduler is shut down, so a tick already running sees it at its
    // next check and skips further sends and dialogs.
    instance.stopped = true;
    instance.deps.executor.shutdownNow();
    instance = null;
  }

  interface PasswordProvider {}
  interface DialogShower {}
  interface ContextProvider {}
  interface TransportFactory {}

  static final class Deps extends ValueObject {
    public final DefaultDependency passwordProvider;
    public final DefaultDependency dialogShower;
    public final DefaultDependency contextProvider;
    public final DefaultDependency transportFactory;
    public final ScheduledExecutorService executor;

    public Deps(DefaultDependency passwordProvider, DefaultDependency dialogShower, DefaultDependency contextProvider,
         DefaultDependency transportFactory, ScheduledExecutorService executor) {
      this.passwordProvider = passwordProvider;
      this.dialogShower = dialogShower;
      this.contextProvider = contextProvider;
      this.transportFactory = transportFactory;
      this.executor = executor;
    }

    @Override
    public final boolean equals(Object o) {
      // Dependencies compare by identity, while the executor uses Objects.equals, which also
      // treats two nulls as equal.
      if (o instanceof Deps) {
        Deps deps = (Deps) o;
        if (passwordProvider == deps.passwordProvider && dialogShower == deps.dialogShower
                && contextProvider == deps.contextProvider && transportFactory == deps.transportFactory
                && Objects.equals(executor, deps.executor)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public final int hashCode() {
      int i = passwordProvider.hashCode() * 31;
      int i1 = (dialogShower.hashCode() + i) * 31;
      int i2 = (contextProvider.hashCode() + i1) * 31;
      int i3 = (transportFactory.hashCode() + i2) * 31;
      return Objects.hashCode(executor) + i3;
    }

    @Override
    public final String toString() {
      Object[] values = new Object[5];
      int i = 0;
      values[0] = passwordProvider;
      values[1] = dialogShower;
      values[2] = contextProvider;
      values[3] = transportFactory;
      values[4] = executor;
      String[] names;
      if ("a;b;c;d;e".length() == 0) {
        names = new String[0];
      } else {
        // The labels a to e pair by position with values, giving Deps[a=..., b=..., c=..., d=...,
        // e=...].
        names = "a;b;c;d;e".split(";");
      }
      StringBuilder builder = new StringBuilder(Deps.class.getSimpleName());
      builder.append("[");
      for (; i < names.length; i++) {
        builder.append(names[i]);
        builder.append("=");
        builder.append(values[i]);
        if (i != names.length - 1) {
          builder.append(", ");
        }
      }
      return builder.append("]").toString();
    }
  }

  /** Faktyczna implementacja: odpytywanie statusu i reakcja na zmiany bitow. */
  static final class Impl {
    public final Deps deps;
    /**
     * Volatile because setPaused and stop write these from other threads while the poll thread
     * reads them.
     */
    public volatile boolean paused = false;
    public volatile boolean stopped = false;

    // Poprzedni stan isReady(); tylko przejscie false->true wyzwala logowanie.
    public boolean wasReady = false;

    // Stan alertow: dialog pokazywany raz na przejscie 0->1.
    public boolean paperOutWarned = false;
    public boolean paperEndingWarned = false;
    public boolean coverOpenWarned = false;
    public boolean mechanismErrorWarned = false;
    public boolean menuWarned = false;
    public boolean interactionWarned = false;

    public Impl(Deps deps) { this.deps = deps; }

    /**
     * Returns the delay in seconds before the next poll: 3 normally, or -1 when the lease has
     * expired or the device cannot be reached; a paused or stopped poller just returns 3 without
     * contacting the device.
     */
    public final long tick() {
      if (stopped || paused) return POLL_INTERVAL_SECONDS;
      if (SdfLeaseChecker.expiredLeaseReason() != null) {
        Constant.logMessage("VirtualFiscalPoller: stop \u2014 dzier\u017cawa kasy SDF wygas\u0142a");
        return -1; // sygnal: nie przeplanowuj
      }
      synchronized (VirtualFiscalStatusPoller.lock) {
        // Checked again once the lock is held, since pause or stop may have been set while another
        // holder kept the device busy.
        if (stopped || paused) return POLL_INTERVAL_SECONDS;
        NextChannel transport;
        // A new connection per tick, closed in the finally block, so no socket stays open between
        // polls and other users of the lock have the device to themselves.
        NextTransport t = new NextTransport(new PacketBuilder(true), transport = new VirtualFiscalSocket());
        // A failed connect returns before the try, so disconnect is not called; isOpen has already
        // cleared its fields.
        if (!transport.isOpen()) return -1;
        try {
          // stopped is checked before the send and again before handling, so a stop during the
          // exchange skips login and dialogs.
          if (stopped) return POLL_INTERVAL_SECONDS;
          t.sendBytes(ProtocolConstants.CONTROL_SUB);
          // readResponse gives an empty string on failure; a null parse result skips handleStatus.
          Dle2Status status = Dle2Status.parse(transport.readResponse());
          if (stopped) return POLL_INTERVAL_SECONDS;
          if (status != null) handleStatus(status, t);
        } catch (Exception ex) {
          // Any exception in the exchange is only logged; 3 is still returned so polling goes on.
          Constant.logMessage("VirtualFiscalPoller tick error: " + ex.getMessage());
        } finally {
          t.disconnect();
        }
      }
      return POLL_INTERVAL_SECONDS;
    }

    /** Dialog tylko na zboczu narastajacym; stan zapamietany tylko, gdy dialog mogl byc pokazany. */
    public final boolean accumulateAlert(boolean cond, boolean alerted, String msg, AlertIcon icon) {
      // Returns the new alerted flag. Examples: cond true, not yet alerted, activity present shows
      // the dialog and returns true; the same without an activity returns false so the next tick
      // tries again; cond false returns false so the next rise alerts again.
      Activity activity = MyApp.instance.currentActivity;
      boolean hasContext = (activity != null);
      if (cond && !alerted && hasContext) {
        new DialogYesNo(activity).showOkDialog(msg, icon, null);
      }
      if (!cond) return false;
      if (alerted) return true;
      return hasContext;
    }

    public final void handleStatus(Dle2Status status, NextTransport t) {
      boolean nowReady = status.isReady();
      // Login fires only on a false-to-true change of isReady; wasReady is updated below even when
      // login fails or is skipped, so a failed login is retried only after the device leaves and
      // regains the ready state.
      if (nowReady && !wasReady && !stopped) {
        // Login kasjera SDF tylko gdy w parametrach jest skonfigurowane haslo.
        String pwd = Parametry.sdfCashierPassword;
        if (pwd != null && !pwd.isEmpty()) {
          if (!stopped) {
            if (SdfLeaseChecker.expiredLeaseReason() != null) {
              Constant.logMessage("VirtualFiscalPoller: pomini\u0119ty auto-login \u2014 dzier\u017cawa kasy SDF wygas\u0142a");
            } else {
              // Anulowanie przed logowaniem kasjera.
              PacketBuilder builder = new PacketBuilder(true);
              // The cancel frame is sent first, then the login frame, in which the user name, the
              // fixed second field and the password each end with byte 0x0D.
              t.sendBytes(new TransactionPackets(builder).buildCancelPacket());

              t.sendBytes(builder.buildPacket(PacketBuilder.toByteList(
                      "6", "#p", MazoviaUtils.toMazoviaBytes("Administrator"), (byte) 0x0D,
                      "SOGA", (byte) 0x0D, pwd, (byte) 0x0D)));
              // An alert follows when pollStatus yields null, described with code 0, or a status
              // whose isReady() is true, described with its number.
              Dle2Status answer = t.pollStatus();
              if (!stopped) {
                if (answer == null) {
                  Constant.showAlert("Logowanie kasjera SDF64 nie powiod\u0142o si\u0119: "
                          .concat(LastErrorCode.describe(0)), AlertIcon.ICON_WARNING, false);
                } else if (answer.isReady()) {
                  Constant.showAlert("Logowanie kasjera SDF64 nie powiod\u0142o si\u0119: "
                          .concat(LastErrorCode.describe(answer.number)), AlertIcon.ICON_WARNING, false);
                }
              }
            }
          }
        } else if (!stopped) {
          Constant.showAlert("Kasa SDF64 wymaga logowania, a brak hasla w parametrach", AlertIcon.ICON_INFO, false);
        }
      }
      wasReady = nowReady;

      // Each bit below goes through accumulateAlert, so its dialog appears once per rise and again
      // only after the bit clears and sets anew.
      boolean paperOut = (status.status & 0x04) != 0;
      paperOutWarned = accumulateAlert(paperOut, paperOutWarned,
              "Kasa SDF64: brak papieru w drukarce.", AlertIcon.ICON_ERROR);

      boolean paperEnd = (status.flags & 0x40) != 0;
      paperEndingWarned = accumulateAlert(paperEnd, paperEndingWarned,
              "Kasa SDF64: ko\u0144czy si\u0119 papier.", AlertIcon.ICON_WARNING);

      boolean coverOpen = (status.status & 0x01) != 0;
      coverOpenWarned = accumulateAlert(coverOpen, coverOpenWarned,
              "Kasa SDF64: otwarta pokrywa drukarki.", AlertIcon.ICON_WARNING);

      boolean mechError = (status.status & 0x02) != 0;
      mechanismErrorWarned = accumulateAlert(mechError, mechanismErrorWarned,
              "Kasa SDF64: b\u0142\u0105d mechanizmu drukuj\u0105cego.", AlertIcon.ICON_ERROR);

      // Tryb menu: na zboczu narastajacym pytanie o przejscie do kasy.
      boolean menu = (status.status & 0x08) != 0;
      // The menu prompt is a yes/no question with a callback rather than a plain dialog, so its
      // rising-edge state is tracked here instead of in accumulateAlert.
      boolean menuRise = menu && !menuWarned;
      Activity activity = MyApp.instance.currentActivity;
      boolean hasContext = (activity != null);
      // Example: menu bit set with no activity leaves menuWarned false, so the question is asked
      // on a later tick once an activity exists; a cleared menu bit resets it.
      if (menuRise && hasContext) {
        new DialogYesNo(activity).showYesNo(
                "Kasa SDF jest w menu \u2014 druk niemo\u017cliwy.\n\nPrzej\u015b\u0107 do kasy?",
                AlertIcon.ICON_QUESTION,
                new ClientInfoCallback(activity, (byte) 20));
      }
      // Stan menu zapamietany tylko, gdy dialog mogl byc pokazany (jak w accumulateAlert).
      menuWarned = menu ? (menuWarned || hasContext && menuRise) : false;

      boolean interaction = (status.status & 0x10) != 0;
      // Checked last, after the menu prompt, so both dialogs can appear in one tick.
      interactionWarned = accumulateAlert(interaction, interactionWarned,
              "Kasa SDF64: drukarka oczekuje na interakcj\u0119 z u\u017cytkownikiem.", AlertIcon.ICON_INFO);
    }
  }
}
