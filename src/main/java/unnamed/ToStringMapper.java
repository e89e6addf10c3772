/*
 * Renders elements as text for kinds 0 and 1, guarding against a container that holds itself; any
 * other kind only returns the captured Function0's result unchanged.
 */
package unnamed;

import java.util.Map;

import kotlin.collections.AbstractCollection;
import kotlin.collections.AbstractMap;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Element-to-text mappers: a collection element, a map entry ("key=value"),
// or the result of the captured Function0; kind selects which.
public final class ToStringMapper implements Function1 {
    public final byte kind;
    public final Object target;
    public ToStringMapper(Object target, byte kind) {
  this.kind = kind;
  this.target = target;
}
    @Override
    public final Object invoke(Object e) {
  switch (this.kind) {
    case 0:
      // Compared by reference, so a collection that contains itself prints a marker instead of
      // recursing into its own toString.
      if (e == ((AbstractCollection) this.target)) {
        return "(this Collection)";
      }
      return String.valueOf(e);
    case 1:
      AbstractMap map = (AbstractMap) this.target;
      Map.Entry entry = (Map.Entry) e;
      int i = AbstractMap.g;
      Object key = entry.getKey();
      // Key and value are each checked against the map the same way; key a with value 1 gives a=1.
      StringBuilder builder = new StringBuilder(key == map ? "(this Map)" : String.valueOf(key)).append('=');
      Object value = entry.getValue();
      return builder.append(value == map ? "(this Map)" : String.valueOf(value)).toString();
    default:
      return ((Function0) this.target).invoke();
  }
}
}
