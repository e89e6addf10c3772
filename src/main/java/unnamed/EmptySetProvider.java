/*
 * Provider that returns the shared immutable Collections.EMPTY_SET when kind is 0 and null for
 * every other kind.
 */
package unnamed;

import com.google.firebase.inject.Provider;

import java.util.Collections;

public final class EmptySetProvider implements Provider {
   public final byte kind;

   public EmptySetProvider(byte kind) {
      this.kind = kind;
   }

   @Override
   public final Object get() {
      if (this.kind != 0) {
         return null;
      } else {
         return Collections.EMPTY_SET;
      }
   }
}
