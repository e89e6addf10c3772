/*
 * Runnable whose kind picks the action. Kind 0 opens a RachunekPrzejmij on the given Rachunki with
 * the two ints; any other kind sends a command built from them through a TransactionService
 * client.
 */
package unnamed;

import pl.aldelin.soga.mobile.RachunekPrzejmij;
import pl.aldelin.soga.mobile.Rachunki;
import pl.aldelin.soga.mobile.RachunkiCallbacks;
import pl.aldelin.soga.mobile.next.transaction.TransactionService;

public final class TaggedRunnable implements Runnable {
   public final Object target;
   public final int first;
   public final int second;
   public final byte kind;

   public TaggedRunnable(Object target, int first, int second, byte kind) {
      this.kind = kind;
      this.target = target;
      this.first = first;
      this.second = second;
   }

   @Override
   public final void run() {
      byte kind = this.kind;
      Object target = this.target;
      switch (kind) {
         case 0:
            Rachunki rachunki = (Rachunki) target;
            new RachunekPrzejmij(this.first, this.second, rachunki.listView, new RachunkiCallbacks(rachunki, 9));
            break;
         // The command starts with first minus 2000: first 2024 and second 4 give 24;4;;;;;6#o,
         // which is sent with true.
         default:
            ((TransactionService) target).client.sendCommand(this.first - 2000 + ";" + this.second + ";;;;;6#o", true);
      }

   }
}
