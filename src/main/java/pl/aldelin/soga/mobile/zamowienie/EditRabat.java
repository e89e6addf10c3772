/*
 * Immutable holder for the order screen, list operations and two launchers, with value-style
 * equality, hashing and a string form built from all four fields.
 */
package pl.aldelin.soga.mobile.zamowienie;

import androidx.activity.result.ActivityResultLauncher;

import java.util.Objects;

import pl.aldelin.soga.mobile.Zamowienie;

import unnamed.ValueObject;

public final class EditRabat extends ValueObject {
    public final Zamowienie zamowienie;
    public final ZamowieniaListaOper listaOper;
    public final ActivityResultLauncher launcher;
    public final ActivityResultLauncher secondLauncher;

    public EditRabat(Zamowienie zamowienie, ZamowieniaListaOper listaOper, ActivityResultLauncher launcher,
                     ActivityResultLauncher secondLauncher) {
        this.zamowienie = zamowienie;
        this.listaOper = listaOper;
        this.launcher = launcher;
        this.secondLauncher = secondLauncher;
    }

    @Override
    public final boolean equals(Object o) {
        // zamowienie is compared with equals and must be non-null, listaOper tolerates null, and
        // the launchers match only when they are the same instances.
        if (o instanceof EditRabat) {
            EditRabat other = (EditRabat) o;
            if (zamowienie.equals(other.zamowienie) && Objects.equals(listaOper, other.listaOper)
                    && launcher == other.launcher && secondLauncher == other.secondLauncher) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the four fields with the 31 multiplier in declaration order; only zamowienie is
        // dereferenced directly, so a null there throws.
        int result = zamowienie.hashCode() * 31;
        result = (Objects.hashCode(listaOper) + result) * 31;
        result = (Objects.hashCode(launcher) + result) * 31;
        return Objects.hashCode(secondLauncher) + result;
    }

    @Override
    public final String toString() {
        Object[] values = {zamowienie, listaOper, launcher, secondLauncher};
        // Labels come from splitting a fixed semicolon list and pair with values by position, e.g.
        // the third label is followed by launcher.
        String[] names = "a;b;c;d".length() == 0 ? new String[0] : "a;b;c;d".split(";");
        StringBuilder builder = new StringBuilder("EditRabat[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]).append("=").append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
