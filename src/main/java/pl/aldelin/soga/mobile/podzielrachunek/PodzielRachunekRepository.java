/*
 * Declares an empty class that carries no state and no behavior.
 */
package pl.aldelin.soga.mobile.podzielrachunek;

public class PodzielRachunekRepository {
}
