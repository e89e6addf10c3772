/*
 * Kotlin Function0 whose behaviour depends on which constructor ran. Built with the time-source
 * argument, it returns 0L. Built with no arguments, it returns a map from each CharDirectionality
 * entry's e value to that entry.
 */
package unnamed;

import java.util.LinkedHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.jvm.functions.Function0;
import kotlin.text.CharDirectionality;
import kotlin.time.AbstractLongTimeSource;

public final class CharDirectionalityMapSupplier implements Function0 {
    public final byte kind;

    public CharDirectionalityMapSupplier() {
        this.kind = (byte) 1;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return 0L;
            default:
                EnumEntries<CharDirectionality> enumEntries0 = CharDirectionality.h;
                // The initial capacity comes from MapsKt.b applied to CollectionsKt.g of the
                // entries, and is raised to at least 16.
                int n = MapsKt.b(CollectionsKt.g(enumEntries0, 10));
                if (n < 16)
                    n = 16;

                LinkedHashMap linkedHashMap = new LinkedHashMap(n);
                // Entries are inserted in enum order, so a later entry with the same key would
                // replace an earlier one.
                for (CharDirectionality charDirectionality : enumEntries0)
                    linkedHashMap.put(charDirectionality.e, charDirectionality);

                return linkedHashMap;
        }
    }

    public CharDirectionalityMapSupplier(AbstractLongTimeSource abstractLongTimeSource) {
        // The time source is not kept; passing it only selects kind 0.
        this.kind = (byte) 0;
    }
}
