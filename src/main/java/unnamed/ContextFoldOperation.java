/*
 * Provides two fold steps over coroutine context elements: one builds a comma-joined text of the
 * elements, the other adds one element to a context. In both, calling getClass on each argument
 * acts as a null check and throws NullPointerException for null.
 */
package unnamed;

import kotlin.coroutines.CombinedContext;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

// Fold steps over coroutine context elements: kind 0 joins their text,
// otherwise adds an element to a context, keeping the interceptor last.
public final class ContextFoldOperation implements Function2 {
    public final byte kind;
    public ContextFoldOperation(byte kind) { this.kind = kind; }
    @Override
    public final Object invoke(Object acc, Object element) {
  switch (this.kind) {
    case 0: {
            String shortName = (String) acc;
            CoroutineContext.Element element2 = (CoroutineContext.Element) element;
            shortName.getClass();
            element2.getClass();
            // An empty accumulator takes the element's text alone, so folding A then B from ""
            // gives "A, B" with no leading separator.
            return shortName.length() == 0 ? element2.toString() : new StringBuilder(shortName).append(", ").append(element2).toString();
        }
    default: {
            CoroutineContext left = (CoroutineContext) acc;
            kotlin.coroutines.CoroutineContext.Element right = (kotlin.coroutines.CoroutineContext.Element) element;
            left.getClass();
            right.getClass();
            // The element's key is removed first, so the new element replaces any older one with
            // the same key.
            kotlin.coroutines.CoroutineContext remaining = left.minusKey(right.getKey());
            if (remaining == EmptyCoroutineContext.INSTANCE) {
                return right;
            } else {
                ContinuationInterceptor.Key key = ContinuationInterceptor.Key;
                // A remaining interceptor is pulled out and re-added as the outermost element, so
                // it always sits last: folding B into (A, interceptor) gives ((A, B),
                // interceptor).
                ContinuationInterceptor element3 = remaining.get(key);
                if (element3 == null) {
                    return new CombinedContext(remaining, right);
                } else {
                    kotlin.coroutines.CoroutineContext withoutInterceptor = remaining.minusKey(key);
                    if (withoutInterceptor == EmptyCoroutineContext.INSTANCE) {
                        return new CombinedContext(right, element3);
                    } else {
                        return new CombinedContext(new CombinedContext(withoutInterceptor, right), element3);
                    }
                }
            }
        }
  }
}
}
