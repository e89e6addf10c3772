/*
 * Base of the archive's value classes (ArchiwumRepository.Naglowek, Pozycja, Zaplata, Platnosc),
 * which write their own equals, hashCode and toString.
 */
package unnamed;

public abstract class ValueObject {
}
