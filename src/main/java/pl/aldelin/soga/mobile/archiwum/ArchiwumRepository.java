/*
 * Copies a settled bill from the live tables into the archive tables (RACHUNKI_ARCH, POZRACH_ARCH,
 * PLAT_RACH_ARCH) and later removes old archived bills. archiwizuj runs in one transaction. It
 * inserts the header first, takes the new row ID, and uses that ID as ID_ARCH for every copied
 * item and payment. Table, waiter, product, payment-form and currency names are looked up through
 * joins or subqueries and stored as text, so the archive keeps the values from copy time. The
 * nested value classes hold archived or pending rows, and readNaglowek fills a Naglowek from a
 * cursor row. purgeStarszych deletes old headers first, then any items and payments whose header
 * no longer exists.
 */
package pl.aldelin.soga.mobile.archiwum;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

import pl.aldelin.soga.mobile.MyLocalDB;

import pl.aldelin.soga.mobile.FormaPlat;

import unnamed.ValueObject;

/**
 * Archiwum rozliczonych rachunków (RACHUNKI_ARCH / POZRACH_ARCH / PLAT_RACH_ARCH).
 * Nagłówek i pozycje kopiowane są w bazie (INSERT…SELECT).
 */
public class ArchiwumRepository {

    /** Kopia nagłówka rachunku; nazwy stolika i kelnera utrwalane w chwili kopiowania. */
    private static final String SQL_KOPIA_NAGLOWEK =
            "INSERT INTO RACHUNKI_ARCH (ID_R, CALY_NR, NAZWA_ST, NR_ST, POZ_ST, ID_UZ, KELNER, WART_BU,"
                    + " IL_OSOB, UWAGI, FISK, NIP, TYP, TIME, POTWIERDZENIE)"
                    + " SELECT RA.ID_R, RA.CALY_NR, COALESCE(ST.NAZWA_ST, ''), ST.NR_ST, RA.POZ_ST,"
                    + " RA.ID_UZ, COALESCE(UZ.NAME, ''), RA.WART_BU, RA.IL_OSOB, COALESCE(RA.UWAGI, ''),"
                    + " RA.FISK, COALESCE(RA.NIP, ''), RA.TYP, RA.time, ?"
                    + " FROM RACHUNKI RA"
                    + " LEFT JOIN STOLY ST ON RA.ID_ST = ST.ID_ST"
                    + " LEFT JOIN UZYTKOWNICY UZ ON RA.ID_UZ = UZ.ID_UZ"
                    + " WHERE RA.ID_R = ?";

    /**
     * Placeholder 1 is the archive header ID and placeholder 2 is the live bill ID. Only rows with
     * NR_POZ > -1 and NR_POZ_KOR = 0 are copied, in NR_POZ order with ID_POZRACH as a tie-breaker.
     * Missing product names and codes, and null remarks, become empty text.
     */
    private static final String SQL_KOPIA_POZYCJE =
            "INSERT INTO POZRACH_ARCH (ID_ARCH, NR_POZ, ID_TW, KOD_TW, NAZWA_TW, ILOSC, WART_JB,"
                    + " WART_BU, UPUST_P, VAT_P, UWAGI_POZ)"
                    + " SELECT ?, POZ.NR_POZ, POZ.ID_TW, COALESCE(TW.KOD_TW, ''), COALESCE(TW.NAZWA_TW, ''),"
                    + " POZ.ILOSC, POZ.WART_JB, POZ.WART_BU, POZ.UPUST_P, POZ.VAT_P, COALESCE(POZ.UWAGI_POZ, '')"
                    + " FROM POZRACH POZ"
                    + " LEFT JOIN TOWARY TW ON POZ.ID_TW = TW.ID_TW"
                    + " WHERE POZ.ID_R = ? AND POZ.NR_POZ > -1 AND POZ.NR_POZ_KOR = 0"
                    + " ORDER BY POZ.NR_POZ, POZ.ID_POZRACH";

    /** {@code UPDATE} / {@code DELETE}; {@code args} bindowane pozycyjnie. */
    public static int executeUpdate(String sql, String[] args) {
        // A new statement is compiled on every call. Each argument is bound as a string, and a
        // null args array binds nothing. The result is the affected-row count from
        // executeUpdateDelete, and the finally block closes the statement even if execution
        // throws.
        SQLiteStatement stat = MyLocalDB.database.compileStatement(sql);
        try {
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    // SQLite placeholders are numbered from 1, so array index i binds to position
                    // i + 1.
                    stat.bindString(i + 1, args[i]);
                }
            }
            return stat.executeUpdateDelete();
        } finally {
            stat.close();
        }
    }

    /**
     * Columns are read by position 0 to 12 in the constructor's parameter order, so the caller's
     * SELECT list must use that exact order. Every string column passes through nonNull, so a
     * Naglowek built here never holds null and its equals and hashCode cannot fail. The cursor is
     * not moved; the caller must position it on a row first.
     */
    public static Naglowek readNaglowek(Cursor c) {
        return new Naglowek(
                c.getLong(0),
                nonNull(c.getString(1)),
                nonNull(c.getString(2)),
                nonNull(c.getString(3)),
                c.getDouble(4),
                c.getInt(5),
                nonNull(c.getString(6)),
                nonNull(c.getString(7)),
                nonNull(c.getString(8)),
                c.getInt(9),
                nonNull(c.getString(10)),
                c.getInt(11),
                nonNull(c.getString(12)));
    }

    private static String nonNull(String str) {
        return str != null ? str : "";
    }

    /** Tekst w postaci {@code Klasa[nazwa=wartość, ...]}; nazwy pól rozdzielone średnikami. */
    private static String opisRekordu(Class<?> klasa, String nazwyPol, Object[] wartosci) {
        String[] nazwy;
        // "".split(";") yields one empty element, so without this branch an empty name list would
        // print "=value" for the first value.
        if (nazwyPol.length() == 0) {
            nazwy = new String[0];
        } else {
            nazwy = nazwyPol.split(";");
        }
        // Example: class Zaplata, names "a;b", values {"Gotówka", 12.5} gives "Zaplata[a=Gotówka,
        // b=12.5]". The values array must have at least as many elements as there are names.
        StringBuilder builder = new StringBuilder(klasa.getSimpleName());
        builder.append("[");
        for (int i = 0; i < nazwy.length; i++) {
            builder.append(nazwy[i]);
            builder.append("=");
            builder.append(wartosci[i]);
            // The separator goes between entries only, never after the last one.
            if (i != nazwy.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }

    /** Nagłówek zarchiwizowanego rachunku. */
    public static final class Naglowek extends ValueObject {
        /**
         * All fields are final. The String fields must be non-null because equals and hashCode
         * call methods on them directly.
         */
        public final long id;
        public final String nrRachunku;
        public final String stolik;
        public final String kelner;
        public final double wartosc;
        public final int ilOsob;
        public final String otwarto;
        public final String rozliczono;
        public final String uwagi;
        public final int fisk;
        public final String nip;
        public final int typ;
        public final String potwierdzenie;

        /**
         * No null checks are made here. Callers must pass non-null strings, as readNaglowek does.
         */
        public Naglowek(long id, String nrRachunku, String stolik, String kelner,
                 double wartosc, int ilOsob, String otwarto, String rozliczono,
                 String uwagi, int fisk, String nip, int typ, String potwierdzenie) {
            this.id = id;
            this.nrRachunku = nrRachunku;
            this.stolik = stolik;
            this.kelner = kelner;
            this.wartosc = wartosc;
            this.ilOsob = ilOsob;
            this.otwarto = otwarto;
            this.rozliczono = rozliczono;
            this.uwagi = uwagi;
            this.fisk = fisk;
            this.nip = nip;
            this.typ = typ;
            this.potwierdzenie = potwierdzenie;
        }

        @Override
        public final boolean equals(Object o) {
            if (o instanceof Naglowek) {
                Naglowek other = (Naglowek) o;
                // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This
                // matches the doubleToLongBits values that hashCode uses, so equal objects always
                // get equal hashes.
                return ilOsob == other.ilOsob && fisk == other.fisk
                        && typ == other.typ && id == other.id
                        && Double.compare(wartosc, other.wartosc) == 0
                        && nrRachunku.equals(other.nrRachunku) && stolik.equals(other.stolik)
                        && kelner.equals(other.kelner) && otwarto.equals(other.otwarto)
                        && rozliczono.equals(other.rozliczono) && uwagi.equals(other.uwagi)
                        && nip.equals(other.nip) && potwierdzenie.equals(other.potwierdzenie);
            }
            return false;
        }

        @Override
        public final int hashCode() {
            long bityWartosci = Double.doubleToLongBits(wartosc);
            int result = ilOsob;
            result = result * 31 + fisk;
            result = result * 31 + typ;
            // The shift binds tighter than the XOR, so this folds the high 32 bits of the long
            // onto the low 32 bits before the int cast.
            result = result * 31 + (int) (id ^ id >>> 32);
            result = result * 31 + (int) (bityWartosci ^ bityWartosci >>> 32);
            result = result * 31 + nrRachunku.hashCode();
            result = result * 31 + stolik.hashCode();
            result = result * 31 + kelner.hashCode();
            result = result * 31 + otwarto.hashCode();
            result = result * 31 + rozliczono.hashCode();
            result = result * 31 + uwagi.hashCode();
            result = result * 31 + nip.hashCode();
            result = result * 31 + potwierdzenie.hashCode();
            return result;
        }

        @Override
        public final String toString() {
            // The labels are the letters a to m, not the field names. The thirteen labels must
            // stay in step with the thirteen values in the array.
            return opisRekordu(Naglowek.class, "a;b;c;d;e;f;g;h;i;j;k;l;m", new Object[]{
                    id, nrRachunku, stolik, kelner, wartosc, ilOsob,
                    otwarto, rozliczono, uwagi, fisk, nip, typ, potwierdzenie});
        }
    }

    /** Pojedyncza zarchiwizowana pozycja (POZRACH_ARCH). */
    public static final class Pozycja extends ValueObject {
        /**
         * The doubles hold quantity, unit value, gross value, discount and VAT exactly as copied
         * by SQL_KOPIA_POZYCJE. The strings must be non-null for equals and hashCode to work.
         */
        public final int nrPoz;
        public final int idTw;
        public final String kodTw;
        public final String nazwaTw;
        public final double ilosc;
        public final double cenaJedn;
        public final double wartosc;
        public final double rabat;
        public final double vat;
        public final String uwagi;

        public Pozycja(int nrPoz, int idTw, String kodTw, String nazwaTw, double ilosc, double cenaJedn,
                double wartosc, double rabat, double vat, String uwagi) {
            this.nrPoz = nrPoz;
            this.idTw = idTw;
            this.kodTw = kodTw;
            this.nazwaTw = nazwaTw;
            this.ilosc = ilosc;
            this.cenaJedn = cenaJedn;
            this.wartosc = wartosc;
            this.rabat = rabat;
            this.vat = vat;
            this.uwagi = uwagi;
        }

        @Override
        public final boolean equals(Object o) {
            if (o instanceof Pozycja) {
                Pozycja other = (Pozycja) o;
                // Every field takes part, and doubles use Double.compare, so equality and hashCode
                // agree.
                return nrPoz == other.nrPoz && idTw == other.idTw
                        && Double.compare(ilosc, other.ilosc) == 0
                        && Double.compare(cenaJedn, other.cenaJedn) == 0
                        && Double.compare(wartosc, other.wartosc) == 0
                        && Double.compare(rabat, other.rabat) == 0
                        && Double.compare(vat, other.vat) == 0
                        && kodTw.equals(other.kodTw) && nazwaTw.equals(other.nazwaTw)
                        && uwagi.equals(other.uwagi);
            }
            return false;
        }

        @Override
        public final int hashCode() {
            long bityIlosci = Double.doubleToLongBits(ilosc);
            long bityJednostkowej = Double.doubleToLongBits(cenaJedn);
            long bityBrutto = Double.doubleToLongBits(wartosc);
            long bityUpustu = Double.doubleToLongBits(rabat);
            long bityVat = Double.doubleToLongBits(vat);
            int result = nrPoz;
            result = result * 31 + idTw;
            result = result * 31 + (int) (bityIlosci ^ bityIlosci >>> 32);
            result = result * 31 + (int) (bityJednostkowej ^ bityJednostkowej >>> 32);
            result = result * 31 + (int) (bityBrutto ^ bityBrutto >>> 32);
            result = result * 31 + (int) (bityUpustu ^ bityUpustu >>> 32);
            result = result * 31 + (int) (bityVat ^ bityVat >>> 32);
            result = result * 31 + kodTw.hashCode();
            result = result * 31 + nazwaTw.hashCode();
            result = result * 31 + uwagi.hashCode();
            return result;
        }

        @Override
        public final String toString() {
            // Ten letter labels match the ten values in the array; adding a field needs both lists
            // extended together.
            return opisRekordu(Pozycja.class, "a;b;c;d;e;f;g;h;i;j", new Object[]{
                    nrPoz, idTw, kodTw, nazwaTw, ilosc, cenaJedn, wartosc, rabat, vat, uwagi});
        }
    }

    /** Pojedyncza zarchiwizowana płatność (PLAT_RACH_ARCH), nazwy form/walut zapisane na chwilę. */
    public static final class Zaplata extends ValueObject {
        /**
         * The form name and currency code are stored as text rather than IDs. Both must be
         * non-null because equals and hashCode dereference them.
         */
        public final String nazwa;
        public final double kwota;
        public final String kodWaluty;
        public final double kwotaWaluty;
        public final double kurs;

        public Zaplata(String nazwa, double kwota, String kodWaluty, double kwotaWaluty, double kurs) {
            this.nazwa = nazwa;
            this.kwota = kwota;
            this.kodWaluty = kodWaluty;
            this.kwotaWaluty = kwotaWaluty;
            this.kurs = kurs;
        }

        @Override
        public final boolean equals(Object o) {
            if (o instanceof Zaplata) {
                Zaplata other = (Zaplata) o;
                return Double.compare(kwota, other.kwota) == 0
                        && Double.compare(kwotaWaluty, other.kwotaWaluty) == 0
                        && Double.compare(kurs, other.kurs) == 0
                        && nazwa.equals(other.nazwa) && kodWaluty.equals(other.kodWaluty);
            }
            return false;
        }

        @Override
        public final int hashCode() {
            long bityKwoty = Double.doubleToLongBits(kwota);
            long bityKwotyWalut = Double.doubleToLongBits(kwotaWaluty);
            long bityKursu = Double.doubleToLongBits(kurs);
            // There is no int field here, so the hash starts from the folded bits of kwota.
            int result = (int) (bityKwoty ^ bityKwoty >>> 32);
            result = result * 31 + (int) (bityKwotyWalut ^ bityKwotyWalut >>> 32);
            result = result * 31 + (int) (bityKursu ^ bityKursu >>> 32);
            result = result * 31 + nazwa.hashCode();
            result = result * 31 + kodWaluty.hashCode();
            return result;
        }

        @Override
        public final String toString() {
            return opisRekordu(Zaplata.class, "a;b;c;d;e", new Object[]{
                    nazwa, kwota, kodWaluty, kwotaWaluty, kurs});
        }
    }

    /** Płatność rachunku do zarchiwizowania; ID formy i waluty zamieniane są na nazwy przy kopiowaniu. */
    public static final class Platnosc extends ValueObject {
        /**
         * Holds IDs, not names. archiwizuj turns idFormy and idWaluty into FORMY and WALUTY names
         * when it writes PLAT_RACH_ARCH.
         */
        public final int idFormy;
        public final int idWaluty;
        public final double kwota;
        public final double kwotaWaluty;
        public final double kurs;

        public Platnosc(int idFormy, int idWaluty, double kwota, double kwotaWaluty, double kurs) {
            this.idFormy = idFormy;
            this.idWaluty = idWaluty;
            this.kwota = kwota;
            this.kwotaWaluty = kwotaWaluty;
            this.kurs = kurs;
        }

        @Override
        public final boolean equals(Object o) {
            if (o instanceof Platnosc) {
                Platnosc other = (Platnosc) o;
                return idFormy == other.idFormy && idWaluty == other.idWaluty
                        && Double.compare(kwota, other.kwota) == 0
                        && Double.compare(kwotaWaluty, other.kwotaWaluty) == 0
                        && Double.compare(kurs, other.kurs) == 0;
            }
            return false;
        }

        @Override
        public final int hashCode() {
            long bityKwoty = Double.doubleToLongBits(kwota);
            long bityKwotyWaluty = Double.doubleToLongBits(kwotaWaluty);
            long bityKursu = Double.doubleToLongBits(kurs);
            int result = idFormy;
            result = result * 31 + idWaluty;
            result = result * 31 + (int) (bityKwoty ^ bityKwoty >>> 32);
            result = result * 31 + (int) (bityKwotyWaluty ^ bityKwotyWaluty >>> 32);
            result = result * 31 + (int) (bityKursu ^ bityKursu >>> 32);
            return result;
        }

        @Override
        public final String toString() {
            return opisRekordu(Platnosc.class, "a;b;c;d;e", new Object[]{
                    idFormy, idWaluty, kwota, kwotaWaluty, kurs});
        }
    }

    /**
     * Kopiuje rachunek (nagłówek, pozycje z NR_POZ > -1 bez korekt oraz płatności) do archiwum
     * w jednej transakcji.
     *
     * @param idRachunku ID rozliczanego rachunku
     * @param nrPot      wartość kolumny POTWIERDZENIE; {@code null} zapisywane jako pusty tekst
     * @param zaplaty    płatności rachunku
     */
    public static void archiwizuj(String idRachunku, String nrPot, ArrayList<Platnosc> zaplaty) {
        // Every path runs endTransaction in the finally block. Work is committed only if
        // setTransactionSuccessful was reached; any exception, or a header that was not copied,
        // rolls back everything.
        MyLocalDB.database.beginTransaction();
        try {
            if (nrPot == null) {
                nrPot = "";
            }

            long idArch;
            SQLiteStatement stat = MyLocalDB.database.compileStatement(SQL_KOPIA_NAGLOWEK);
            try {
                // Binding order follows the SQL: placeholder 1 is the POTWIERDZENIE value in the
                // SELECT list, and placeholder 2 is the ID_R filter.
                stat.bindString(1, nrPot);
                stat.bindString(2, idRachunku);
                // executeInsert returns the row ID of the new header, and that ID becomes ID_ARCH
                // for the child rows.
                idArch = stat.executeInsert();
            } finally {
                stat.close();
            }

            if (idArch != -1L) {  // nagłówek nie został skopiowany — nie ma czego dalej kopiować
                // The archive ID is passed before the bill ID to match the order of the
                // placeholders in SQL_KOPIA_POZYCJE.
                MyLocalDB.database.execSQL(SQL_KOPIA_POZYCJE, new Object[]{idArch, idRachunku});

                // zaplaty must not be null. An empty list archives the header and items with no
                // payments.
                for (Platnosc z : zaplaty) {
                    // Each subquery resolves an ID to a name. An unknown ID stores empty text
                    // instead of null.
                    MyLocalDB.database.execSQL(
                            "INSERT INTO PLAT_RACH_ARCH (ID_ARCH, NAZWA_FO, KWOTA, KOD_WL, KWOTA_WL, KURS)"
                                    + " VALUES (?, COALESCE((SELECT NAZWA_FO FROM FORMY WHERE ID_FO = ?), ''),"
                                    + " ?, COALESCE((SELECT KOD_WL FROM WALUTY WHERE ID_WL = ?), ''), ?, ?)",
                            new Object[]{idArch, z.idFormy, z.kwota, z.idWaluty, z.kwotaWaluty, z.kurs});
                }

                // This is reached only after the header, items and all payments have been
                // inserted, so the archive never holds a partial bill.
                MyLocalDB.database.setTransactionSuccessful();
            }
        } finally {
            MyLocalDB.database.endTransaction();
        }
    }

    /** Płatności rozliczenia (formy z kwotą) do archiwizuj: ID formy, ID waluty, kwota, kwota w walucie, kurs. */
    public static ArrayList<Platnosc> platnosci(ArrayList<? extends FormaPlat> formy) {
        ArrayList<Platnosc> lista = new ArrayList<>();
        for (FormaPlat fp : formy) {
            if (fp.amount != 0) {
                lista.add(new Platnosc(fp.kind, fp.precision, fp.amount, fp.total, fp.divisor));
            }
        }
        return lista;
    }

    /** Usunięcie zarchiwizowanych rachunków starszych niż {@code retencjaDni} wraz z ich pozycjami i płatnościami. */
    public static int purgeStarszych(int retencjaDni) {
        // A retention below one day deletes nothing and reports 0 rows.
        if (retencjaDni < 1) {
            return 0;
        }
        // Example: retencjaDni = 7 binds "-7 days", so rows whose ROZLICZONO date is on or before
        // today minus seven local days are removed. Only the date parts are compared, so time of
        // day is ignored.
        int usunietych = executeUpdate(
                "DELETE FROM RACHUNKI_ARCH WHERE date(ROZLICZONO) <= date('now', 'localtime', ?)",
                new String[]{"-" + retencjaDni + " days"});
        // Child rows are matched by orphan check rather than by the deleted IDs. This also removes
        // items whose header is missing for any other reason.
        MyLocalDB.execute(
                "DELETE FROM POZRACH_ARCH WHERE ID_ARCH NOT IN (SELECT ID_ARCH FROM RACHUNKI_ARCH)");
        MyLocalDB.execute(
                "DELETE FROM PLAT_RACH_ARCH WHERE ID_ARCH NOT IN (SELECT ID_ARCH FROM RACHUNKI_ARCH)");
        // Only the number of deleted headers is returned; deleted items and payments are not
        // counted.
        return usunietych;
    }
}
