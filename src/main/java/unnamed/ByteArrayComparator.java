/*
 * A comparator for raw byte arrays. compare casts both arguments to byte[], so any other element
 * type fails with ClassCastException.
 */
package unnamed;

import java.util.Comparator;

/* Orders byte arrays by length first, then by signed byte values. */
public final class ByteArrayComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object left, Object right) {
        byte[] first = (byte[]) left;
        byte[] second = (byte[]) right;
        if (first.length != second.length) {
            // Array lengths are never negative, so this subtraction cannot overflow.
            return first.length - second.length;
        }
        int i = 0;
        while (true) {
            if (i >= first.length) {
                return 0;
            }
            byte b = first[i];
            byte b2 = second[i];
            if (b != b2) {
                // Bytes compare as signed values, so {1, -1} against {1, 2} returns -1 - 2 = -3.
                return b - b2;
            }
            i++;
        }
    }
}
